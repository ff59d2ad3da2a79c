package com.priravik.priravik.di.modules

import com.priravik.priravik.PriravikApplication
import com.priravik.priravik.api.Api
import com.priravik.priravik.api.ApiService
import com.priravik.priravik.api.AuthInterceptor
import com.priravik.priravik.api.ParamsProvider
import com.priravik.priravik.api.ParamsProviderImpl
import com.priravik.priravik.api.PingInterceptor
import com.priravik.priravik.api.PriravikApi
import com.priravik.priravik.api.hosts.CommonApi
import com.priravik.priravik.api.hosts.HostManager
import com.priravik.priravik.api.hosts.HostManagerImpl
import com.priravik.priravik.prefs2.Prefs
import dagger.Module
import dagger.Provides
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/**
 * The backend client and what it rests on. The HTTP client, the ping interceptor whose scheme
 * HostManagerImpl sets, the host manager and the client are each meant to be one instance for the
 * app.
 */
@Module
class NetworkModule {

    @Provides
    fun providePingInterceptor(): PingInterceptor {
        return PingInterceptor()
    }

    @Provides
    fun provideOkHttpClient(pingInterceptor: PingInterceptor): OkHttpClient {
        // Redirects are not followed, so a host that answers its ping with one is seen as such.
        return OkHttpClient.Builder()
            .addInterceptor(pingInterceptor)
            .addInterceptor(AuthInterceptor())
            .followRedirects(false)
            .build()
    }

    @Provides
    fun provideCommonApi(client: OkHttpClient): CommonApi {
        return object : CommonApi {
            override suspend fun ping(host: String): Response? = withContext(Dispatchers.IO) {
                client.newCall(Request.Builder().url(host).build()).execute()
            }
        }
    }

    @Provides
    fun provideHostManager(commonApi: CommonApi, pingInterceptor: PingInterceptor, prefs: Prefs): HostManager {
        return HostManagerImpl(commonApi, pingInterceptor, prefs)
    }

    @Provides
    fun provideParamsProvider(application: PriravikApplication): ParamsProvider {
        return ParamsProviderImpl(application.applicationContext)
    }

    @Provides
    fun providePriravikApi(client: OkHttpClient, hostManager: HostManager, paramsProvider: ParamsProvider): PriravikApi {
        return PriravikApi(client, hostManager, paramsProvider)
    }

    @Provides
    fun provideApi(api: PriravikApi): Api {
        return api
    }

    @Provides
    fun provideApiService(api: PriravikApi): ApiService {
        return api
    }
}

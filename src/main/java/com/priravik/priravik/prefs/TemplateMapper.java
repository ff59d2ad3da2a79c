package com.priravik.priravik.prefs;

import com.google.gson.Gson;
import com.priravik.priravik.struct.Template;

import java.util.Collections;

/** Turns the template being edited into what ApiService.saveTemplate takes. */
public class TemplateMapper {

    /** A copy without the empty route slots the editor keeps. */
    public static Template toRequest(Template template) {
        Gson gson = new Gson();
        Template request = gson.fromJson(gson.toJson(template), Template.class);
        if (request.routePoints != null) request.routePoints.removeAll(Collections.singleton(null));
        return request;
    }
}

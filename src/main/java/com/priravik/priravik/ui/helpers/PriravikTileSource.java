/*
 * An osmdroid online tile source that builds each tile's URL from a template, replacing %x, %y and
 * %z with the tile's column, row and zoom.
 */
package com.priravik.priravik.ui.helpers;

import com.priravik.priravik.models.TileSourceConfig;

import java.util.Random;

public class PriravikTileSource extends org.osmdroid.tileprovider.tilesource.OnlineTileSourceBase {

    private String tileUrl;

    public PriravikTileSource() {
        // Default source: zoom 1 to 17 and 512 px PNG tiles. The base URLs are null because
        // getTileURLString builds every URL from tileUrl.
        super("Priravik", 1, 17, 512, "png", null);
        this.tileUrl = randomMirrorUrl();
    }

    /**
     * Each config gets its own name, "Priravik_" plus its id, with zoom range and tile size taken
     * from the config.
     */
    public PriravikTileSource(TileSourceConfig tileSourceConfig) {
        super("Priravik_" + String.valueOf(tileSourceConfig.id), tileSourceConfig.minZoom, tileSourceConfig.maxZoom, tileSourceConfig.tileSize, "png", null);
        this.tileUrl = tileSourceConfig.url;
    }

    @Override
    public String getTileURLString(long pMapTileIndex) {
        return fillTileTemplate(tileUrl,
                org.osmdroid.util.MapTileIndex.getX(pMapTileIndex),
                org.osmdroid.util.MapTileIndex.getY(pMapTileIndex),
                org.osmdroid.util.MapTileIndex.getZoom(pMapTileIndex));
    }

    private String randomMirrorUrl() {
        // nextInt(5) + 2 gives 2 to 6, which halved and floored becomes 1, 1, 2, 2 or 3. So mirror
        // 3 is half as likely as mirror 1 or 2.
        int mirror = (int) Math.floor((new Random().nextInt(5) + 2) / 2.0);
        return "http://maps0{num}.tiles.example/maps/map_day/%z/%x/%y.png".replace("{num}", String.valueOf(mirror));
    }

    /**
     * For example, %z/%x/%y with x 5, y 3 and zoom 10 becomes 10/5/3.
     */
    private String fillTileTemplate(String template, int x, int y, int z) {
        return template.replace("%x", String.valueOf(x))
                .replace("%y", String.valueOf(y))
                .replace("%z", String.valueOf(z));

    }
}

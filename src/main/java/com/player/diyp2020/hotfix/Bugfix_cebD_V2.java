/*
 * Lists a download folder's files and adds the entries of a second folder, which the
 * "Shw.SourceDownload" plugin returns from invoke("telecast") when it has one.
 */
package com.player.diyp2020.hotfix;

import com.elrevik.android.andy.diy.plugin.DpPlugin;
import com.elrevik.android.andy.diy.plugin.DpPluginStore;

import java.io.File;

public class Bugfix_cebD_V2 {

    // Lists the download folder merged with the telecast folder of the source download plugin
    public static File[] files(File download) {
        DpPlugin plugin = DpPluginStore.findPlugin("Shw.SourceDownload");
        Object value = plugin == null ? null : plugin.invoke("telecast");
        File telecast = value instanceof File ? (File) value : null;
        File[] files = download.listFiles();
        // When the plugin gives no File, the result is the plain listing, which may be null.
        if (telecast == null)
            return files;
        File[] telecasts = telecast.listFiles();
        if (files == null || files.length == 0)
            return telecasts;
        if (telecasts == null || telecasts.length == 0)
            return files;
        // Example: 3 download entries and 2 telecast entries give 5, with the download entries
        // first.
        File[] merge = new File[files.length + telecasts.length];
        System.arraycopy(files, 0, merge, 0, files.length);
        System.arraycopy(telecasts, 0, merge, files.length, telecasts.length);
        return merge;
    }
}

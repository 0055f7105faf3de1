/*
 * Checks what Host.start leaves behind. Each plugin name must map to its expected class, and no
 * other plugin may be registered. Configs from the assets must reach the plugins, and the toast
 * switch must end up on.
 */
package com.elrevik.android.andy.diy.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elrevik.android.andy.diy.Dany;
import com.player.diyp2020.Host;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PluginLoadTest {

    @Test
    public void assetPluginsAreRegisteredWithConfigsAndToastSwitch() throws Exception {
        // It is set off first, so the last assertion shows that loading turned it on rather than
        // finding it on already.
        Dany.setToastEnable(false);
        Host.start();
        String[][] plugins = {
                {"Shw.BreakNet", "BreakNetPlugin"}, {"Demo", "DemoPlugin"},
                {"Shw.LeftMenuManager", "LeftMenuManager"}, {"Shw.Player", "MediaPlayerPlugin"},
                {"Shw.MenuManager", "MenuManagerPlugin"}, {"Shw.Prettify", "PlayerMaskResourcePlugin"},
                {"Shw.Pnp", "PnpPlugin"}, {"Shw.SourceDownload", "SourceDownloadPlugin"}};
        for (String[] plugin : plugins)
            assertEquals(plugin[1], DpPluginStore.findPlugin(plugin[0]).getClass().getSimpleName());
        // Eight lookups finding eight different classes, plus a size of eight, mean the store
        // holds exactly these plugins.
        assertEquals(plugins.length, DpPluginStore.plugins().size());
        // Shw.Prettify's l-menu config arrives as a parsed JSONArray, not as text.
        assertTrue(DpPluginStore.findPlugin("Shw.Prettify").getConfig("l-menu", null) instanceof JSONArray);
        // the download dialog's call: a plug-in without configs gives the default
        assertEquals("", DpPluginStore.findPlugin("Shw.SourceDownload").getConfig("url", ""));
        assertTrue(Dany.isToastEnable());
    }
}

// Stand-in for the host app's P2P streaming service; the live-TV host can't be had.
package com.player.diyp2020.plugin;

import com.forcetech.service.P2PService;

public class P2p_AService extends P2PService {
}

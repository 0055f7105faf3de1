// Stand-in for the host app's P2P streaming service; the live-TV host can't be had.
package com.forcetech.service;

public class P6PService extends P2PService {
}

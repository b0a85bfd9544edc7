package fensafen.service;

public final class R {
	private R() {}

	public static final class string {
		private string() {}

		public static final int LogFileHandler = 2131689472;

		public static final int allowed_vpn_apps_info = 2131689512;

		public static final int app_name = 2131689515;

		public static final int app_no_longer_exists = 2131689516;

		public static final int bits_per_second = 2131689520;

		public static final int building_configration = 2131689523;

		public static final int built_by = 2131689524;

		public static final int cancel_connection = 2131689525;

		public static final int channel_name_background = 2131689526;

		public static final int crtext_requested = 2131689576;

		public static final int custom_route_format_error = 2131689578;

		public static final int deprecated_tls_remote = 2131689589;

		public static final int disallowed_vpn_apps_info = 2131689590;

		public static final int dns_add_error = 2131689591;

		public static final int dns_server_info = 2131689592;

		public static final int error = 2131689596;

		public static final int error_extapp_sign = 2131689597;

		public static final int error_orbot_and_proxy_options = 2131689599;

		public static final int error_rsa_sign = 2131689600;

		public static final int gbits_per_second = 2131689607;

		public static final int getproxy_error = 2131689610;

		public static final int ignore_multicast_route = 2131689618;

		public static final int ip_add_error = 2131689623;

		public static final int ip_looks_like_subnet = 2131689625;

		public static final int ip_not_cidr = 2131689626;

		public static final int ipv4_format_error = 2131689627;

		public static final int kbits_per_second = 2131689629;

		public static final int keyChainAccessError = 2131689630;

		public static final int keychain_access = 2131689631;

		public static final int keychain_nocacert = 2131689632;

		public static final int last_openvpn_tun_config = 2131689633;

		public static final int local_ip_error = 2131689636;

		public static final int local_ip_info = 2131689637;

		public static final int mbits_per_second = 2131689684;

		public static final int minidump_generated = 2131689687;

		public static final int missing_ca_certificate = 2131689688;

		public static final int missing_certificates = 2131689689;

		public static final int missing_tlsauth = 2131689690;

		public static final int mobile_info = 2131689691;

		public static final int netstatus = 2131689728;

		public static final int no_allowed_app = 2131689730;

		public static final int no_ca_cert_selected = 2131689731;

		public static final int no_error_found = 2131689732;

		public static final int no_keystore_cert_selected = 2131689734;

		public static final int no_orbotfound = 2131689735;

		public static final int notifcation_title = 2131689738;

		public static final int notifcation_title_notconnect = 2131689739;

		public static final int opentun_no_ipaddr = 2131689750;

		public static final int password = 2131689768;

		public static final int pauseVPN = 2131689774;

		public static final int permission_revoked = 2131689775;

		public static final int pkcs12_file_encryption_key = 2131689776;

		public static final int private_key_password = 2131689779;

		public static final int proxy_info = 2131689785;

		public static final int remote_no_server_selected = 2131689793;

		public static final int reread_log = 2131689794;

		public static final int resumevpn = 2131689795;

		public static final int route_not_cidr = 2131689797;

		public static final int route_not_netip = 2131689798;

		public static final int route_rejected = 2131689799;

		public static final int routes_debug = 2131689800;

		public static final int routes_info_excl = 2131689801;

		public static final int routes_info_incl = 2131689802;

		public static final int screen_nopersistenttun = 2131689810;

		public static final int screenoff_pause = 2131689811;

		public static final int service_restarted = 2131689815;

		public static final int session_ipv4string = 2131689816;

		public static final int session_ipv6string = 2131689817;

		public static final int state_add_routes = 2131689823;

		public static final int state_assign_ip = 2131689824;

		public static final int state_auth = 2131689825;

		public static final int state_auth_failed = 2131689826;

		public static final int state_auth_pending = 2131689827;

		public static final int state_connected = 2131689828;

		public static final int state_connecting = 2131689829;

		public static final int state_disconnected = 2131689830;

		public static final int state_exiting = 2131689831;

		public static final int state_get_config = 2131689832;

		public static final int state_nonetwork = 2131689833;

		public static final int state_noprocess = 2131689834;

		public static final int state_reconnecting = 2131689835;

		public static final int state_resolve = 2131689836;

		public static final int state_screenoff = 2131689837;

		public static final int state_tcp_connect = 2131689838;

		public static final int state_userpause = 2131689839;

		public static final int state_wait = 2131689840;

		public static final int state_waitconnectretry = 2131689841;

		public static final int state_waitorbot = 2131689842;

		public static final int tun_open_error = 2131689850;

		public static final int unhandled_exception = 2131689852;

		public static final int unhandled_exception_context = 2131689853;

		public static final int unknown_state = 2131689854;

		public static final int using_proxy = 2131689858;

		public static final int volume_byte = 2131689859;

		public static final int volume_gbyte = 2131689860;

		public static final int volume_kbyte = 2131689861;

		public static final int volume_mbyte = 2131689862;

		public static final int warn_no_dns = 2131689865;

	}

	public static final class color {
		private color() {}

		public static final int black = 2131034145;

		public static final int purple_200 = 2131034745;

		public static final int purple_500 = 2131034746;

		public static final int purple_700 = 2131034747;

		public static final int teal_200 = 2131034768;

		public static final int teal_700 = 2131034769;

		public static final int white = 2131034777;

	}

	public static final class drawable {
		public static final int dialog_bg = 2131165347;

		public static final int dialog_button_press = 2131165348;

		public static final int ic_australia = 2131165353;

		public static final int ic_brazil = 2131165355;

		public static final int ic_canada = 2131165356;

		public static final int ic_cancel = 2131165358;

		public static final int ic_flag_finland = 2131165368;

		public static final int ic_flag_luxemburg = 2131165369;

		public static final int ic_flag_poland = 2131165370;

		public static final int ic_flag_thailand = 2131165371;

		public static final int ic_flag_vietnam = 2131165372;

		public static final int ic_france = 2131165373;

		public static final int ic_germany = 2131165375;

		public static final int ic_hongkong = 2131165380;

		public static final int ic_india = 2131165382;

		public static final int ic_italy = 2131165383;

		public static final int ic_japan = 2131165385;

		public static final int ic_korea = 2131165389;

		public static final int ic_lao = 2131165391;

		public static final int ic_launcher = 2131165392;

		public static final int ic_netherlands = 2131165403;

		public static final int ic_pause = 2131165404;

		public static final int ic_play = 2131165405;

		public static final int ic_russia = 2131165408;

		public static final int ic_singapore = 2131165412;

		public static final int ic_spain = 2131165413;

		public static final int ic_sweden = 2131165414;

		public static final int ic_switzerland = 2131165416;

		public static final int ic_uk = 2131165419;

		public static final int ic_usa = 2131165421;

		public static final int icon_internet = 2131165437;

		private drawable() {}

	}

	public static final class style {
		private style() {}

		public static final int Theme_Vpn4 = 2131755659;

	}
}

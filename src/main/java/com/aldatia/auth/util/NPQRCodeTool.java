package com.aldatia.auth.util;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.aldatia.authclient_three.NPPlayGameSDK;
import com.aldatia.toollist_three.tool.ToolListCommandType;
import com.aldatia.toollist_three.tool.ToolListHttpClient;

/**
 * QR-code login: the player scans a code shown on a web page with a barcode-scanner app (the
 * SCAN intent and its SCAN_RESULT extras), and the scanned text is sent to the service as a
 * QRCodeLogin tool-list command, which signs that web page in as this player.
 */
public class NPQRCodeTool {

	private static final String SCAN_ACTION = "com.google.zxing.client.android.SCAN";
	private static ToolListHttpClient qrCodeHttpClient;
	private static Activity qrCodeActivity;

	public static void createQRCodeLoginHttpClient(final Activity act) {
		qrCodeHttpClient = new ToolListHttpClient(act);
		qrCodeActivity = act;
		qrCodeHttpClient.setMemberHttpListener(new ToolListHttpClient.OnMemberHttpListener() {
			@Override
			public void onEvent(final int code, String msg, String data, int commandType) {
				if (commandType != ToolListCommandType.QRCodeLogin.getIntValue()) {
					return;
				}
				act.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						String text = code == 1 ? NPUtil.getStringFromXml(act, "np_qrcode_login_success")
								: NPUtil.getStringFromXml(act, "np_qrcode_login_fail") + " (" + code + ")";
						Toast.makeText(act, text, Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
	}

	public static Intent createScanIntent(Activity act) {
		Intent intent = new Intent(SCAN_ACTION);
		intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
		return intent;
	}

	/**
	 * The scan's result for the SDK's QR request code: an empty result when the scan was
	 * cancelled, null for any other request.
	 */
	public static NPQRCodeResult parseActivityResult(int requestCode, int resultCode, Intent intent) {
		if (requestCode != NPPlayGameSDK.QRCODE_REQUESTCODE) {
			return null;
		}
		if (resultCode != Activity.RESULT_OK || intent == null) {
			return new NPQRCodeResult();
		}
		int intentOrientation = intent.getIntExtra("SCAN_RESULT_ORIENTATION", Integer.MIN_VALUE);
		return new NPQRCodeResult(intent.getStringExtra("SCAN_RESULT"),
				intent.getStringExtra("SCAN_RESULT_FORMAT"),
				intent.getByteArrayExtra("SCAN_RESULT_BYTES"),
				intentOrientation == Integer.MIN_VALUE ? null : intentOrientation,
				intent.getStringExtra("SCAN_RESULT_ERROR_CORRECTION_LEVEL"),
				intent.getStringExtra("SCAN_RESULT_IMAGE_PATH"));
	}

	/**
	 * Sends the scanned text for login; nothing happens when nothing was scanned.
	 */
	public static void prcessScanningResult(Activity act, NPQRCodeResult result) {
		if (result == null || result.getContents() == null) {
			return;
		}
		if (qrCodeHttpClient == null || qrCodeActivity != act) {
			createQRCodeLoginHttpClient(act);
		}
		qrCodeHttpClient.toolListHttpConnection(act, ToolListCommandType.QRCodeLogin, -1, result.getContents());
	}
}

package com.aldatia.authclient_three;

import android.os.Bundle;

/**
 * The game's chat-room settings, handed to NPPlayGameSDK.initNPChat. The SDK passes the bundle on
 * to the tool list and to the chat activity it opens.
 */
public class NPChatBuilder {

	private final Bundle chatBundle = new Bundle();

	public Bundle getChatBundle() {
		return chatBundle;
	}
}

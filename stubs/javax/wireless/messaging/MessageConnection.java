// Stand-in for the WMA (JSR 120) messaging API, which no registry serves: the members that
// Engine and SmsPaymentCanvas call, nothing more. The emulator opens no sms:// connection, so
// Connector.open fails and a send never goes through.
package javax.wireless.messaging;

import java.io.IOException;

import javax.microedition.io.Connection;

public interface MessageConnection extends Connection {
	String TEXT_MESSAGE = "text";

	Message newMessage(String type);

	void send(Message message) throws IOException;
}

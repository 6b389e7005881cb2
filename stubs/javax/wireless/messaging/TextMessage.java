// Stand-in for the WMA (JSR 120) messaging API, which no registry serves: the members that
// Engine and SmsPaymentCanvas call, nothing more.
package javax.wireless.messaging;

public interface TextMessage extends Message {
	void setPayloadText(String text);
}

/*
 * Shows a full-screen prompt offering a paid text message that revives the player, sends it
 * through the Wireless Messaging API, and then hands the display back to the game screen.
 * showPayment sets the static active flag, which makes GameLoop.run repaint this canvas, and
 * resumeGame clears it. A fire key in the prompt or retry screen calls sendSms, which sends at
 * once inside keyPressed and records the result in sendStatus. The next paint turns that result
 * into the success or retry screen. Success marks the level ready. Declining goes to stateFailure,
 * whose paint ends the game. A separate group of methods stores an int credit in the "charge"
 * record store.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Calendar;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public class SmsPaymentCanvas extends Canvas {
	GameMID midlet;
	Display display;
	/**
	 * Static so GameLoop.run can check it every frame without a reference to this canvas.
	 */
	static boolean active=false;

	byte screenState;

	/**
	 * Written only by sendText and cleared back to 0 by paint once stateSending has acted on it.
	 */
	byte sendStatus = 0; // 0=idle; 1=success; 2=failure
	byte unusedFlag = 0;

	int credit = 0;

	final byte stateMenu = 10;

	final byte stateInfo = 20;

	final byte stateSuccess = 30;

	final byte stateFailure = 40;

	final byte stateSending = 50;

	/**
	 * Layout uses this fixed size rather than getWidth and getHeight, so on a larger screen the
	 * prompt is not centred.
	 */
	final int screenWidth = 176;

	final int screenHeight = 204;

	/**
	 * Compared against the absolute key code, so a device that reports -22 or 22 both count as
	 * fire.
	 */
	final byte keyFire = 22;
	final byte keyLeft = 21;

	String smsContent = " ";

	String smsNumber = "0000000";

	public SmsPaymentCanvas(GameMID midlet, Display disp) {
		this.midlet = midlet;
		this.display = disp;

		// use the long service number after the given date
		if (isAfterDate(2007, 9, 31)) {
			smsNumber="10660000000";
		}

		StringBuffer sb = new StringBuffer();
		sb.append("0000");
		sb.append("XX-");
		sb.append("000-");
		// getAppProperty returns null for a missing attribute, and StringBuffer.append then
		// inserts the text "null".
		sb.append(this.midlet.getAppProperty("Channel"));
		sb.append("-");
		sb.append("00-");
		sb.append(this.midlet.getAppProperty("Console"));
		sb.append("-");
		sb.append("1");
		smsContent = sb.toString();
	}

	public void showPayment() {
		// Each call starts again from the prompt, whatever screen the last payment ended on.
		screenState = stateMenu;
		active=true;
		setFullScreenMode(true);
		display.setCurrent(this);
	}

	public void resumeGame() {
		active=false;
		
		display.setCurrent(midlet.screen);
	}

	public void paint(Graphics g) {
		g.setColor(0x000000);
		g.fillRect(0, 0, screenWidth, screenHeight);
		// Some transitions happen inside paint: the success and failure cases call methods that
		// switch the display away, and the sending case advances screenState for the next paint.
		switch (screenState) {
		case stateMenu:
			g.setColor(0xffffff);

			g.drawString("发送短信在本关起", screenWidth / 2, (screenHeight / 2)
					- 20, Graphics.HCENTER | Graphics.TOP);
			g.drawString("始处满血复活,", screenWidth / 2, (screenHeight / 2),
					Graphics.HCENTER | Graphics.TOP);
			g.drawString("信息费2元", screenWidth / 2, (screenHeight / 2)
					+ 20, Graphics.HCENTER | Graphics.TOP);

			g.drawString("否", 0, screenHeight, Graphics.BOTTOM | Graphics.LEFT);
			g.drawString("是", screenWidth, screenHeight, Graphics.BOTTOM
					| Graphics.RIGHT);

			break;

		case stateInfo:
			g.setColor(0xffffff);

			g.drawString("发送失败", screenWidth / 2, (screenHeight / 2)
					- 20, Graphics.HCENTER | Graphics.TOP);
			g.drawString("继续发送?", screenWidth / 2, (screenHeight / 2),
					Graphics.HCENTER | Graphics.TOP);

			g.drawString("否", 0, screenHeight, Graphics.BOTTOM | Graphics.LEFT);
			g.drawString("是", screenWidth, screenHeight, Graphics.BOTTOM
					| Graphics.RIGHT);
			break;

		case stateSuccess:
			g.setColor(0xffffff);
			g.drawString("发送成功", screenWidth / 2, (screenHeight / 2)
					- 20, Graphics.HCENTER | Graphics.TOP);
			
			onSendSuccess();
			break;

		case stateFailure:
			onSmsConfirmed();
			break;

		case stateSending:
			g.setColor(0xffffff);
			g.drawString("发送中...", screenWidth / 2,
					(screenHeight / 2) - 20, Graphics.HCENTER
							| Graphics.TOP);

			// sendText has already finished inside keyPressed, so sendStatus is set by the time
			// this paint runs, and the screen moves on at the following paint.
			if (sendStatus != 0) {
				if (sendStatus == 1)// send success
				{
					screenState = stateSuccess;
					sendStatus = 0;
				} else if (sendStatus == 2)// send failure
				{
					screenState = stateInfo;
					sendStatus = 0;
				}
			}
			break;
		}
	}

	public void keyPressed(int code) {
		int keycode = Math.abs(code);

		switch (screenState) {
		case stateMenu:

			if (keycode == keyFire) {
				sendSms();
			} else if (keycode == keyLeft) {
				// Declining only sets the screen, and the next paint ends the game through
				// onSmsConfirmed.
				screenState = stateFailure;
			}

			break;

		case stateInfo:
			if (keycode == keyFire) {
				sendSms();
			} else if (keycode == keyLeft) {
				screenState = stateFailure;
			}
			break;
		}
	}

	public void onSmsConfirmed() {
		// 8 is the value of GameLoop.STATE_GAME_OVER. The level index is reset to 0 and the images
		// are released before control returns to the game screen.
		midlet.logic.state=8;
		midlet.screen.releaseImages();
		GameScreen.levelIndex = 0;
		resumeGame();
	}
	
	public void onSendSuccess() {
		midlet.screen.levelReady = true;
		resumeGame();
	}

	public void sendSms() {
		// 正在发送短信
		screenState = stateSending;
		sendText(smsContent, smsNumber);
	}

	public void sendText(String content, String number) {
		try {
			MessageConnection mc = (MessageConnection) Connector
					.open("sms://" + "+86" + number);
			TextMessage tmessage = (TextMessage) mc.newMessage("text");
			tmessage.setPayloadText(content);
			mc.send(tmessage);
			sendStatus = 1;
		} catch (Exception ex) {
			sendStatus = 2;
		}
	}

	public void saveCredit(int c) {
		try {
			RecordStore rs = RecordStore.openRecordStore("charge", true);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream ds = new DataOutputStream(baos);
			ds.writeInt(c);
			byte[] data = baos.toByteArray();
			// Each call appends a new record, so repeated saves add records instead of overwriting
			// one.
			rs.addRecord(data, 0, data.length);
			rs.closeRecordStore();
		} catch (Exception e) {
		}
	}

	public void updateCredit(int c) {
		try {
			RecordStore rs = RecordStore.openRecordStore("charge", true);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream ds = new DataOutputStream(baos);
			ds.writeInt(c);
			byte[] data = baos.toByteArray();
			// Record IDs start at 1, so this overwrites the first record. If the store is empty,
			// the exception is swallowed and nothing is written.
			rs.setRecord(1, data, 0, data.length);
			rs.closeRecordStore();
		} catch (Exception e) {
		}
	}

	public void loadCredit() {
		try {
			RecordStore rs = RecordStore.openRecordStore("charge", false);
			int numRecords = rs.getNumRecords();
			// Reads the record whose ID equals the record count, which is the last one added only
			// when no records were deleted. If the store is missing, credit keeps its old value.
			byte[] rawData = rs.getRecord(numRecords);
			ByteArrayInputStream bais = new ByteArrayInputStream(rawData);
			DataInputStream ds = new DataInputStream(bais);
			credit = ds.readInt();
			rs.closeRecordStore();
		} catch (Exception e) {
		}
	}

	boolean hasCreditRecord() {
		int numRecords = 0;
		try {
			RecordStore rs = RecordStore.openRecordStore("charge", false);
			numRecords = rs.getNumRecords();
			rs.closeRecordStore();
		} catch (Exception e) {
		}

		// A missing store throws when opened with false. The exception is swallowed, numRecords
		// stays 0, and the method returns false.
		if (numRecords == 0) {
			return false;
		}

		return true;
	}

	boolean isAfterDate(int year, int month, int date) {
		Calendar cc = Calendar.getInstance();
		Calendar toDate = Calendar.getInstance();
		toDate.set(Calendar.YEAR, year);
		// Calendar.MONTH is zero-based, so month 9 means October. Hour, minute and second keep
		// their current values, so the compared moment is the given day at the current time.
		toDate.set(Calendar.MONTH, month);
		toDate.set(Calendar.DATE, date);

		if (cc.after(toDate)) {
			return true;
		} else {
			return false;
		}
	}

}

/*
 * Full-screen canvas that asks the player to confirm sending a text message, sends it through the
 * wireless messaging API and shows the outcome. show makes it current and sets the static showing
 * flag, which Controller.run checks so that it repaints this canvas instead of the game. paint
 * both draws the current state and moves it on, so every step after a key press happens on a later
 * repaint. A successful send marks the level ready and hides the canvas; declining puts the game
 * into game over. The charge methods keep an int in a record store.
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

//charge engine
public class Engine
	extends Canvas
{
	GameMID midlet;

	Display display;
	static boolean showing = false;

	/**
	 * Holds one of the stateX values below and selects both what paint draws and which keys
	 * keyPressed accepts.
	 */
	byte state;
	/**
	 * 0 while no result is pending, 1 after a successful send and 2 after a failed one. send sets
	 * it and paint clears it back to 0 once it has acted on it.
	 */
	byte sendResult = 0;
	byte flags = 0;

	int chargeCount = 0;

	/**
	 * These are final fields with constant initializers, so they count as compile-time constants
	 * and can serve as case labels.
	 */
	final byte stateAsk = 10;
	final byte stateFailed = 20;
	final byte stateSent = 30;
	final byte stateClose = 40;
	final byte stateSending = 50;

	/**
	 * Clearing and text placement use this fixed size rather than getWidth and getHeight.
	 */
	final int width = 128;
	final int height = 149;

	/**
	 * Compared against Math.abs of the key code, so a device that reports -22 or 22 for the right
	 * soft key matches either way.
	 */
	final byte keyRightSoft = 22;
	final byte keyLeftSoft = 21;

	String smsText = " ";
	String smsNumber = "5550100";

	/**
	 * getAppProperty returns null for a missing attribute, and string concatenation then puts the
	 * text "null" into the message.
	 */
	public Engine (GameMID midlet, Display display)
	{
		this.midlet = midlet;
		this.display = display;

		//switch sms number after the given date
		if (isAfter (2007, 9, 31) == true)
			smsNumber = "10665550100";

		//generate message
		smsText =
			"APP-ID-000-" + midlet.getAppProperty("Channel") + "-26-"
			+ midlet.getAppProperty("Console") + "-1";

	}

	public void show ()
	{
		// Each show starts again at the question, whatever state the previous showing ended in.
		state = stateAsk;
		showing = true;
		setFullScreenMode (true);
		display.setCurrent (this);
	}

	public void hide ()
	{
		showing = false;
		display.setCurrent (midlet.screen);
	}

	/**
	 * paint changes state as well as drawing it. The sent state draws its text and at once calls
	 * markReady, which hides the canvas, and the close state draws nothing and calls startGame.
	 */
	public void paint (Graphics gc)
	{
		gc.setColor (0x000000);
		gc.fillRect (0, 0, width, height);

		switch (state)
		{
			case stateAsk:
			{
				gc.setColor (0xFFFFFF);

				gc.drawString ("发送短信在本关起", width / 2, 54, Graphics.HCENTER | Graphics.TOP);
				gc.drawString ("始处满血复活,", width / 2, 74, Graphics.HCENTER |
							   Graphics.TOP);
				gc.drawString ("信息费2元", width / 2, 94, Graphics.HCENTER | Graphics.TOP);

				gc.drawString ("否", 0, height, Graphics.LEFT | Graphics.BOTTOM);
				gc.drawString ("是", width, height, Graphics.RIGHT | Graphics.BOTTOM);
			}
			break;
			case stateFailed:
			{
				gc.setColor (0xFFFFFF);

				gc.drawString ("发送失败", width / 2, 54, Graphics.HCENTER | Graphics.TOP);
				gc.drawString ("继续发送?", width / 2, 74, Graphics.HCENTER |
							   Graphics.TOP);

				gc.drawString ("否", 0, height, Graphics.LEFT | Graphics.BOTTOM);
				gc.drawString ("是", width, height, Graphics.RIGHT | Graphics.BOTTOM);
			}
			break;
			case stateSent:
			{
				gc.setColor (0xFFFFFF);

				gc.drawString ("发送成功", width / 2, 54, Graphics.HCENTER | Graphics.TOP);

				markReady ();
			}
			break;
			case stateClose:
			{
				startGame ();
			}
			break;
			case stateSending:
			{
				gc.setColor (0xFFFFFF);

				gc.drawString ("发送中...", width / 2, 54, Graphics.HCENTER | Graphics.TOP);

				// send runs synchronously inside keyPressed, so sendResult is already set when
				// this first runs. The sending text is drawn once, and the switch to sent or
				// failed shows on the next repaint.
				if (sendResult != 0)
				{
					if (sendResult == 1)
					{
						state = stateSent;
						sendResult = 0;
					}
					else if (sendResult == 2)
					{
						state = stateFailed;
						sendResult = 0;
					}
				}
			}
			break;
		}
	}

	public void keyPressed (int code)
	{
		int key = Math.abs (code);

		switch (state)
		{
			case stateAsk:
			{
				// The right soft key confirms and sends, and the left declines. The close state it
				// sets is acted on by paint, not here. The sending and sent states ignore keys.
				if (key == keyRightSoft)
				{
					requestSend ();
				}
				else if (key == keyLeftSoft)
				{
					state = stateClose;
				}
			}
			break;
			case stateFailed:
			{
				if (key == keyRightSoft)
				{
					requestSend ();
				}
				else if (key == keyLeftSoft)
				{
					state = stateClose;
				}
			}
			break;
		}
	}

	/**
	 * Declining sends Controller to the game-over state and restarts from the first level with
	 * images released.
	 */
	public void startGame ()
	{
		midlet.logic.state = Controller.STATE_GAME_OVER;

		//release images
		midlet.screen.releaseImages ();

		//restart level
		GameScreen.levelIndex = 0;

		hide ();
	}

	public void markReady ()
	{
		// levelReady is set before hide switches the display back to the game screen.
		midlet.screen.levelReady = true;

		hide ();
	}

	public void requestSend ()
	{
		state = stateSending;

		//send the text
		send (smsText, smsNumber);
	}

	/**
	 * A successful send sets 1 and any exception, from opening the connection through sending,
	 * sets 2, so paint sees exactly one result per request.
	 */
	public void send (String msgText, String smsNumber)
	{
		try
		{
			//send sms
			MessageConnection msgConnection =
				(MessageConnection)
				Connector.open (
					"sms://+86" +
					smsNumber);
			TextMessage msgTextMessage =
				(TextMessage) msgConnection.newMessage (MessageConnection.TEXT_MESSAGE);
			msgTextMessage.setPayloadText (msgText);
			msgConnection.send (msgTextMessage);
			sendResult = 1;
		}
		catch (Exception e)
		{
			sendResult = 2;
		}
	}

	//save charge count
	public void saveCharge (int count)
	{
		try
		{
			//open record store
			RecordStore recordStore = RecordStore.openRecordStore ("charge", true);

			//write data
			ByteArrayOutputStream outputByteStream = new ByteArrayOutputStream ();
			DataOutputStream outputDataStream = new DataOutputStream (outputByteStream);

			outputDataStream.writeInt (count);

			byte[]data = outputByteStream.toByteArray ();

			// Each save appends a new record, so the store grows by one record per call.
			recordStore.addRecord (data, 0, data.length);

			recordStore.closeRecordStore ();
		}
		catch (Exception e)
		{
		}
	}

	//update charge count in the first record
	public void updateCharge (int count)
	{
		try
		{
			//open record store
			RecordStore recordStore = RecordStore.openRecordStore ("charge", true);

			//write data
			ByteArrayOutputStream outputByteStream = new ByteArrayOutputStream ();
			DataOutputStream outputDataStream = new DataOutputStream (outputByteStream);

			outputDataStream.writeInt (count);

			byte[]data = outputByteStream.toByteArray ();

			// Overwrites record 1; if the store has no such record the exception is swallowed and
			// nothing is written.
			recordStore.setRecord (1, data, 0, data.length);

			recordStore.closeRecordStore ();
		}
		catch (Exception e)
		{
		}
	}

	//load charge count
	public void loadCharge ()
	{
		try
		{
			//open record store
			RecordStore recordStore = RecordStore.openRecordStore ("charge", false);

			//get last data
			ByteArrayInputStream inputByteStream = new ByteArrayInputStream (recordStore.getRecord (recordStore.getNumRecords ()));

			DataInputStream inputDataStream = new DataInputStream (inputByteStream);
			// Reads the record whose ID equals getNumRecords(), which is the newest one only while
			// no record has been deleted. A missing store makes openRecordStore throw, which
			// leaves chargeCount unchanged.
			chargeCount = inputDataStream.readInt ();

			recordStore.closeRecordStore ();
		}
		catch (Exception e)
		{
		}
	}

	//check charge count
	boolean hasCharge ()
	{
		int size = 0;
		try
		{
			//open record store
			RecordStore recordStore = RecordStore.openRecordStore ("charge", false);

			//check amount
			size = recordStore.getNumRecords ();

			recordStore.closeRecordStore ();
		}
		catch (Exception e)
		{
		}

		// A missing store throws inside the try and leaves size at 0, so the result is true only
		// when at least one record exists.
		if (size == 0)
		{
			return false;
		}

		return true;
	}

	//check whether the current date is after the given one
	boolean isAfter (int currentYear, int currentMonth, int currentDay)
	{
		//get current time
		Calendar currentCalendar = Calendar.getInstance ();

		//set target time
		Calendar newCalendar = Calendar.getInstance ();
		// Calendar.MONTH is zero-based, so 0 means January. Hour, minute and second are not set,
		// so the target keeps the current time of day; it is also built after currentCalendar, so
		// on the target date itself the result is false, and it turns true from the next day.
		newCalendar.set (Calendar.YEAR, currentYear);
		newCalendar.set (Calendar.MONTH, currentMonth);
		newCalendar.set (Calendar.DATE, currentDay);

		//compare time
		if (currentCalendar.after (newCalendar) == true)
		{
			return true;
		}

		return false;
	}
}

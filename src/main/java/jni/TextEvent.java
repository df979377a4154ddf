/*
 * Pairs an event type code with an arbitrary payload. MainActivity.AddTextEvent takes these, as
 * EditTextEx does with EVENT_EDITVIEW_CLOSE and an empty string.
 */
package jni;

public class TextEvent {

	public static final int EVENT_EDITVIEW_SHOW = 1;
	public static final int EVENT_EDITVIEW_ADDED = 2;	
	public static final int EVENT_EDITVIEW_CLOSE = 3;
	public static final int EVENT_HUB_GUEST_PLAY = 5;
	public static final int EVENT_EDITVIEW_HEIGHT = 6;
	public static final int EVENT_APPSTORE_COMPLETE = 10;
	public static final int EVENT_APPSTORE_CANCEL = 11;	
	public static final int EVENT_APPSTORE_ERROR = 12;	
	public int m_iEventType;
	public Object m_kData;
	
	public TextEvent(int iEvent, Object kData)
	{
		m_iEventType = iEvent;
		m_kData = kData;
	}
}

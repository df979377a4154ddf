package com.daldavel.wrapper;

/**
 * One queued input event, handed to nativeEvent on the GL thread by WrapperRenderer.process.
 */
public class EventItem {
	/**
	 * Set only by the constructor, so an item cannot change while it waits in the queue.
	 */
	private int type;
	private int param1;
	private int param2;
	private int touchCount;

	public EventItem(int _type, int _param1, int _param2, int _touchCount)
	{
		type = _type;
		param1 = _param1;
		param2 = _param2;
		touchCount = _touchCount;
	}

	public int getType()
	{
		return type;
	}
	public int getParam1()
	{
		return param1;
	}
	public int getParam2()
	{
		return param2;
	}
	public int getTouchCount()
	{
		return touchCount;
	}
}

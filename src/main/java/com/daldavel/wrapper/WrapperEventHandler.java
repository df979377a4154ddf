/*
 * Converts Android touch input and key calls into a first-in, first-out queue of EventItem
 * records, which a consumer drains through isEventEmpty and getEvent. initialize must run before
 * any touch arrives: it picks a single-touch or multi-touch listener and sizes the per-pointer
 * state arrays. Each touch point is clamped to the real screen and then passed to the selected
 * viewport strategy. That strategy shifts the point into game coordinates, and when a pointer
 * crosses the game area's edge it queues a synthetic touch or release. While holdEvent is set,
 * touches and key calls are dropped, and every queue access locks on eventQueue.
 */
package com.daldavel.wrapper;

import android.os.Build;
import android.view.MotionEvent;
import android.view.View;

import java.util.Vector;

public class WrapperEventHandler implements View.OnTouchListener
{
	/**
	 * Eagerly created singleton; the constructor is private, so getInstance always returns this
	 * one object.
	 */
	public static WrapperEventHandler wrapperEventHandler = new WrapperEventHandler(); 

	/**
	 * Filled from onTouch and the key methods and emptied by getEvent, so each access here is
	 * wrapped in a synchronized block on the queue itself.
	 */
	private Vector<EventItem> eventQueue = new Vector<EventItem>();
	/**
	 * Latest coordinates per pointer slot, as [slot][0] = x and [slot][1] = y, already clamped and
	 * shifted into game space.
	 */
	private int [][] Point;
	/**
	 * Coordinates of the last event queued for each slot, used as the reference for the drag
	 * threshold.
	 */
	private int [][] prevPoint;
	/**
	 * Last event code queued per slot; it starts at 0, which matches no code, so a slot that was
	 * never pressed gets neither a synthetic touch nor a synthetic release.
	 */
	private int [] prevStatus;
	/**
	 * Time in milliseconds of the last drag queued per slot, used for throttling.
	 */
	private long [] dragTime;
	/**
	 * Slot index read by the single-touch listener; it is reset to 0 on release.
	 */
	private int SpointID = 0;
	/**
	 * Set to the event's pointer count on each onTouch and lowered by one for each release queued;
	 * every queued touch carries it.
	 */
	private int PointerCountInGame = 0;
	private int CurrentPointerCount = 0;
	/**
	 * Either 5 or 1; pointer IDs at or above it are ignored, which keeps every array index in
	 * range.
	 */
	private int MAX_TOUCH_POINT;
	
	/**
	 * Key codes; they differ from the high-bit touch codes, so a consumer can tell the two apart.
	 */
	private final int CS_KEY_PRESSEVENT = 2;
	private final int CS_KEY_RELEASEEVENT = 3;
	
	/**
	 * A move is queued only if more than 40 ms have passed since the last drag and the point moved
	 * more than 2 px on either axis. For example, prev (100,100) and new (102,103) 50 ms later
	 * gives dy = 3 > 2, so the move is queued.
	 */
	private final int DRAG_DELAY_TIME = 40;
	private final int DRAG_APPROVED_INTERVAL = 2;

	private CustomTouchListener touchListener;
	private boolean holdEvent = false;
	private boolean isShowInputControls = false;
	
	private WrapperEventHandler()
	{
		
	}
	public static WrapperEventHandler getInstance()
	{
		return wrapperEventHandler;
	}	
	
	/**
	 * Multi-touch needs API level 5 (ECLAIR) for per-index pointer accessors. Calling this again
	 * reallocates the arrays, which clears all per-pointer state.
	 */
	public void initialize(boolean isMultiTouch)
	{
		if ( (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) && (isMultiTouch == true))
		{
			MAX_TOUCH_POINT = 5;
			touchListener = new MultiTouchListener();
		}
		else
		{
			MAX_TOUCH_POINT = 1;
			touchListener = new SingleTouchListener();
		}
		Point = new int[MAX_TOUCH_POINT][2];
		prevPoint = new int[MAX_TOUCH_POINT][2];
		prevStatus = new int[MAX_TOUCH_POINT];
		dragTime = new long[MAX_TOUCH_POINT];
	}
	public int GetPointCount()
	{
		return CurrentPointerCount;
	}
	public void SetPointCount(int _CurrentPointerCount)
	{
		CurrentPointerCount = _CurrentPointerCount;
	}
	public void ResetPointCount()
	{
		CurrentPointerCount = 0;
		PointerCountInGame = 0;
	}
	public void setHoldEvent(boolean _holdEvent) {
		this.holdEvent = _holdEvent;
	}
	/**
	 * The base strategy accepts every point unchanged and so never queues synthetic events.
	 */
	private ViewPortWayBase viewPortWay = new ViewPortWayBase();
	public void setViewPortWay(int _viewPortWay)
	{
		// Values outside 0 to 3 keep the current strategy.
		switch(_viewPortWay){
		case 0:
			viewPortWay = new ViewPortWay0();
			break;
		case 1:
			viewPortWay = new ViewPortWay1();
			break;
		case 2:
			viewPortWay = new ViewPortWay2();
			break;
		case 3:
			viewPortWay = new ViewPortWay3();
		}
	}
	public void setShowInputControls(boolean _isShowInputControls) {
		this.isShowInputControls = _isShowInputControls;
		// Showing the input controls also suspends event capture; a later setHoldEvent call can
		// override this.
		this.holdEvent = this.isShowInputControls;
	}
	
	/************************************************************************************************/
	/*------------------------------------------------------------------------------------------------
	/* Description: View port
	/*------------------------------------------------------------------------------------------------
	/*
	/************************************************************************************************/
	private class ViewPortWayBase{
		/**
		 * Returns true when the caller should handle the event normally. It returns false when the
		 * point was handled here, through a synthetic touch or release or by being dropped.
		 */
		boolean ApplyViewPort(int [] Point, boolean isMultiTouchEvent, int PointID){return true;}
	}
	private class ViewPortWay0 extends ViewPortWayBase {
		@Override
		boolean ApplyViewPort(int [] Point, boolean isMultiTouchEvent, int PointID){
			// The game area sits at the top and is not offset, so only the y coordinate can take a
			// point out of it.
			if (Point[1] > WrapperJinterface.GetScreenHeight())
				return touchListener.outOfGameScreenRangeAndReleaseEvent(Point, isMultiTouchEvent, PointID);
			else
				return touchListener.innerOfGameScreenRangeAndTouchEvent(Point, isMultiTouchEvent, PointID);
		}		
	}
	private class ViewPortWay1 extends ViewPortWayBase {
		@Override
		boolean ApplyViewPort(int [] Point, boolean isMultiTouchEvent, int PointID){
			// The game area is centred horizontally, so half the side margin is removed. For
			// example, real width 1280 and game width 960 give an offset of 160, and x = 100
			// becomes -60, which is outside.
			Point[0] -= (WrapperJinterface.GetRealScreenWidth() - WrapperJinterface.GetScreenWidth())/2;
			if ((Point[0] < 0) || (Point[0] > WrapperJinterface.GetScreenWidth()))
				return touchListener.outOfGameScreenRangeAndReleaseEvent(Point, isMultiTouchEvent, PointID);
			else
				return touchListener.innerOfGameScreenRangeAndTouchEvent(Point, isMultiTouchEvent, PointID);
		}
	}
	private class ViewPortWay2 extends ViewPortWayBase {
		@Override
		boolean ApplyViewPort(int [] Point, boolean isMultiTouchEvent, int PointID){
			// Same as the horizontal case, with the game area centred vertically.
			Point[1] -= (WrapperJinterface.GetRealScreenHeight() - WrapperJinterface.GetScreenHeight())/2;
			if ((Point[1] < 0) || (Point[1] > WrapperJinterface.GetScreenHeight()))
				return touchListener.outOfGameScreenRangeAndReleaseEvent(Point, isMultiTouchEvent, PointID);
			else
				return touchListener.innerOfGameScreenRangeAndTouchEvent(Point, isMultiTouchEvent, PointID);
		}
	}
	private class ViewPortWay3 extends ViewPortWayBase {
		@Override
		boolean ApplyViewPort(int [] Point, boolean isMultiTouchEvent, int PointID){
			// The game area is aligned to the bottom, so the whole margin is removed. For example,
			// real height 800 and game height 600 turn y = 150 into -50, which is outside.
			Point[1] -= (WrapperJinterface.GetRealScreenHeight() - WrapperJinterface.GetScreenHeight());
			if ((Point[1] < 0) || (Point[1] > WrapperJinterface.GetScreenHeight()))
				return touchListener.outOfGameScreenRangeAndReleaseEvent(Point, isMultiTouchEvent, PointID);
			else
				return touchListener.innerOfGameScreenRangeAndTouchEvent(Point, isMultiTouchEvent, PointID);
		}
	}
	
	
	/************************************************************************************************/
	/*------------------------------------------------------------------------------------------------
	/* Description: On Touch Listener
	/*------------------------------------------------------------------------------------------------
	/*
	/************************************************************************************************/	
	private abstract class CustomTouchListener implements View.OnTouchListener
	{
		/**
		 * Called when the point lies inside the game area. If the slot was released by leaving the
		 * area, this queues a fresh touch and returns false so the caller skips its own handling;
		 * otherwise it returns true.
		 */
		protected abstract boolean innerOfGameScreenRangeAndTouchEvent(int [] Point, boolean isMultiTouchEvent, int PointID);
		/**
		 * Called when the point lies outside the game area. It clamps the point to the game edge,
		 * queues a release only if the slot was touching or dragging, and returns false in every
		 * case.
		 */
		protected abstract boolean outOfGameScreenRangeAndReleaseEvent(int [] Point, boolean isMultiTouchEvent, int PointID);
	}	
	class SingleTouchListener extends CustomTouchListener
	{
		/**
		 * Single-touch records carry the code, x, y and pointer count; the codes have the high bit
		 * set.
		 */
		private final int CS_APP_EVENT_TOUCH = 0x80000001;
		private final int CS_APP_EVENT_DRAG = 0x80000002;
		private final int CS_APP_EVENT_RELEASE_TOUCH = 0x80000003;
		@Override
		protected boolean innerOfGameScreenRangeAndTouchEvent(int [] Point, boolean isMultiTouchEvent, int PointID)
		{
			if(prevStatus[PointID] == CS_APP_EVENT_RELEASE_TOUCH)
			{
				prevStatus[PointID] = CS_APP_EVENT_TOUCH;
				prevPoint[PointID][0] = Point[0];
				prevPoint[PointID][1] = Point[1];
				synchronized (eventQueue)
				{
					eventQueue.add(new EventItem(CS_APP_EVENT_TOUCH, Point[0], Point[1], PointerCountInGame));
				}
				return false;
			}
			return true;
		}
		@Override
		protected boolean outOfGameScreenRangeAndReleaseEvent(int [] Point, boolean isMultiTouchEvent, int PointID)
		{
			// Clamping first puts the release's coordinates on the edge of the game area.
			setIntoGameScreenRange(Point);
			if((prevStatus[PointID] == CS_APP_EVENT_TOUCH) || (prevStatus[PointID] == CS_APP_EVENT_DRAG))
			{
				prevStatus[PointID] = CS_APP_EVENT_RELEASE_TOUCH;
				prevPoint[PointID][0] = Point[0];
				prevPoint[PointID][1] = Point[1];
				synchronized (eventQueue)
				{
					eventQueue.add(new EventItem(CS_APP_EVENT_RELEASE_TOUCH, Point[0], Point[1], PointerCountInGame));
				}
				PointerCountInGame--;
			}
			return false;
		}

		/**
		 * Reads the primary pointer, clamps it to the real screen, then lets the viewport decide
		 * whether onTouch should process it.
		 */
		private boolean GetPoint(int [] Point, MotionEvent event)
		{
			Point[0] = (int)(event.getX());
			Point[1] = (int)(event.getY());
			setIntoRealScreenRange(Point);
			return viewPortWay.ApplyViewPort(Point, false, SpointID);
		}

		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			int eventAction = event.getAction();
			int PointerCount = event.getPointerCount();
			PointerCountInGame = PointerCount;
			long eTime;

			// The bounds check guards the array indexing when SpointID is out of range.
			if((SpointID < MAX_TOUCH_POINT) && GetPoint(Point[SpointID], event))
			{
				if(eventAction == android.view.MotionEvent.ACTION_DOWN)
				{
					prevStatus[SpointID] = CS_APP_EVENT_TOUCH;
					prevPoint[SpointID][0] = Point[SpointID][0];
					prevPoint[SpointID][1] = Point[SpointID][1];
					synchronized (eventQueue)
					{
						eventQueue.add(new EventItem(CS_APP_EVENT_TOUCH, Point[SpointID][0], Point[SpointID][1], PointerCountInGame));
					}
				}
				else if(eventAction == android.view.MotionEvent.ACTION_MOVE)
				{
					eTime = System.currentTimeMillis();
					// Only the position and time of the last queued drag are compared, so skipped
					// moves build up until they cross the threshold.
					if((eTime - dragTime[SpointID] > DRAG_DELAY_TIME) && ((Math.abs(Point[SpointID][0] - prevPoint[SpointID][0]) > DRAG_APPROVED_INTERVAL) || (Math.abs(Point[SpointID][1] - prevPoint[SpointID][1]) > DRAG_APPROVED_INTERVAL)))
					{
						dragTime[SpointID] = eTime;
						prevStatus[SpointID] = CS_APP_EVENT_DRAG;
						prevPoint[SpointID][0] = Point[SpointID][0];
						prevPoint[SpointID][1] = Point[SpointID][1];
						synchronized (eventQueue)
						{
							eventQueue.add(new EventItem(CS_APP_EVENT_DRAG, Point[SpointID][0], Point[SpointID][1], PointerCountInGame));
						}
					}
				}
				else if(eventAction == android.view.MotionEvent.ACTION_UP || eventAction == android.view.MotionEvent.ACTION_CANCEL)
				{
					prevStatus[SpointID] = CS_APP_EVENT_RELEASE_TOUCH;
					prevPoint[SpointID][0] = Point[SpointID][0];
					prevPoint[SpointID][1] = Point[SpointID][1];
					synchronized (eventQueue)
					{
						eventQueue.add(new EventItem(CS_APP_EVENT_RELEASE_TOUCH, Point[SpointID][0], Point[SpointID][1], PointerCountInGame));
					}
					PointerCountInGame--;
					
					// The next gesture starts again in slot 0.
					SpointID = 0;
				}
			}
			// Returning true keeps the gesture consumed, so Android keeps sending its later move
			// and up events.
			return true;
		}
	}
	class MultiTouchListener extends CustomTouchListener
	{
		/**
		 * Multi-touch records carry the code, the pointer ID plus one, the packed coordinates and
		 * the pointer count.
		 */
		private final int CS_APP_EVENT_TOUCH_EX = 0x80000004;
		private final int CS_APP_EVENT_DRAG_EX = 0x80000005;
		private final int CS_APP_EVENT_RELEASE_TOUCH_EX = 0x80000006;
		/**
		 * Has the same value as the platform's pointer-index mask; it selects bits 8 to 15 of the
		 * action.
		 */
		private final int ACTION_POINTER_INDEX_MASK = 0xFF00;
		@Override
		protected boolean innerOfGameScreenRangeAndTouchEvent(int [] Point, boolean isMultiTouchEvent, int PointID)
		{
			if(prevStatus[PointID] == CS_APP_EVENT_RELEASE_TOUCH_EX)
			{
				prevStatus[PointID] = CS_APP_EVENT_TOUCH_EX;
				prevPoint[PointID][0] = Point[0];
				prevPoint[PointID][1] = Point[1];
				synchronized (eventQueue)
				{
					// The ID is sent plus one, so slot 0 is sent as 1.
					eventQueue.add(new EventItem(CS_APP_EVENT_TOUCH_EX, PointID + 1, MAKEWORD(Point[0], Point[1]), PointerCountInGame));
				}
				return false;
			}
			return true;
		}
		@Override
		protected boolean outOfGameScreenRangeAndReleaseEvent(int [] Point, boolean isMultiTouchEvent, int PointID)
		{
			setIntoGameScreenRange(Point);
			if((prevStatus[PointID] == CS_APP_EVENT_TOUCH_EX) || (prevStatus[PointID] == CS_APP_EVENT_DRAG_EX))
			{
				prevStatus[PointID] = CS_APP_EVENT_RELEASE_TOUCH_EX;
				prevPoint[PointID][0] = Point[0];
				prevPoint[PointID][1] = Point[1];
				synchronized (eventQueue)
				{
					eventQueue.add(new EventItem(CS_APP_EVENT_RELEASE_TOUCH_EX, PointID + 1, MAKEWORD(Point[0], Point[1]), PointerCountInGame));
				}
				PointerCountInGame--;
			}
			return false;
		}

		private boolean GetPointEx(int [] Point, MotionEvent event, int PointIndex, int PointID)
		{
			Point[0] = (int)(event.getX(PointIndex));
			Point[1] = (int)(event.getY(PointIndex));
			setIntoRealScreenRange(Point);
			return viewPortWay.ApplyViewPort(Point, true, PointID);
		}

		/**
		 * Puts x in the high 16 bits and y in the low 16. For example, x = 300 (0x012C) and y =
		 * 200 (0x00C8) give 0x012C00C8. Values above 65535 are truncated, and clamping keeps both
		 * values non-negative.
		 */
		private int MAKEWORD(int _x, int _y)
		{
			return ((_x & 0xFFFF) << 16) | (_y & 0xFFFF);
		}

		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			int eventAction = event.getAction();
			int PointerCount = event.getPointerCount();
			// For pointer down and up this gives the index of the changed pointer; for other
			// actions those bits are zero, so it yields index 0.
			int PointIndex = (eventAction&ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
			PointerCountInGame = PointerCount;
			int PointID = event.getPointerId(PointIndex);
			long eTime;

			switch(eventAction & MotionEvent.ACTION_MASK)
			{
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_DOWN:
				// IDs come from getPointerId, so a sixth finger can have an ID of 5 or more and is
				// then ignored.
				if((PointID < MAX_TOUCH_POINT) && GetPointEx(Point[PointID], event, PointIndex, PointID))
				{
					prevStatus[PointID] = CS_APP_EVENT_TOUCH_EX;
					prevPoint[PointID][0] = Point[PointID][0];
					prevPoint[PointID][1] = Point[PointID][1];
					synchronized (eventQueue)
					{
						eventQueue.add(new EventItem(CS_APP_EVENT_TOUCH_EX, PointID + 1, MAKEWORD(Point[PointID][0], Point[PointID][1]), PointerCountInGame));
					}
				}
			break;
			case MotionEvent.ACTION_MOVE:
				eTime = System.currentTimeMillis();
				// A move event carries every pointer, so each one is checked against its own
				// slot's throttle.
				for(PointIndex = 0; PointIndex < PointerCount; PointIndex++)
				{
					PointID = event.getPointerId(PointIndex);
					if((PointID < MAX_TOUCH_POINT) && GetPointEx(Point[PointID], event, PointIndex, PointID))
					{
						if((eTime - dragTime[PointID] > DRAG_DELAY_TIME) && ((Math.abs(Point[PointID][0] - prevPoint[PointID][0]) > DRAG_APPROVED_INTERVAL) || (Math.abs(Point[PointID][1] - prevPoint[PointID][1]) > DRAG_APPROVED_INTERVAL)))
						{
							dragTime[PointID] = eTime;
							prevStatus[PointID] = CS_APP_EVENT_DRAG_EX;
							prevPoint[PointID][0] = Point[PointID][0];
							prevPoint[PointID][1] = Point[PointID][1];
							synchronized (eventQueue)
							{
								eventQueue.add(new EventItem(CS_APP_EVENT_DRAG_EX, PointID + 1, MAKEWORD(Point[PointID][0], Point[PointID][1]), PointerCountInGame));
							}
						}
					}
				}
			break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
				if((PointID < MAX_TOUCH_POINT) && GetPointEx(Point[PointID], event, PointIndex, PointID))
				{
					prevStatus[PointID] = CS_APP_EVENT_RELEASE_TOUCH_EX;
					prevPoint[PointID][0] = Point[PointID][0];
					prevPoint[PointID][1] = Point[PointID][1];
					synchronized (eventQueue)
					{
						eventQueue.add(new EventItem(CS_APP_EVENT_RELEASE_TOUCH_EX, PointID + 1, MAKEWORD(Point[PointID][0], Point[PointID][1]), PointerCountInGame));
					}
					PointerCountInGame--;
					// When one of two pointers lifts, SpointID is set to the ID of the pointer
					// that stays down.
					if(PointerCount == 2)
					{
						SpointID = (PointIndex == 0) ? event.getPointerId(1) : event.getPointerId(0);
					}
				}
			break;
			case MotionEvent.ACTION_CANCEL:
				// A cancelled gesture releases every pointer still down, at its last point.
				for(PointID = 0; PointID < MAX_TOUCH_POINT; PointID++)
				{
					if((prevStatus[PointID] == CS_APP_EVENT_TOUCH_EX) || (prevStatus[PointID] == CS_APP_EVENT_DRAG_EX))
					{
						prevStatus[PointID] = CS_APP_EVENT_RELEASE_TOUCH_EX;
						synchronized (eventQueue)
						{
							// Uses the last queued coordinates, not the cancel event's own.
							eventQueue.add(new EventItem(CS_APP_EVENT_RELEASE_TOUCH_EX, PointID + 1, MAKEWORD(prevPoint[PointID][0], prevPoint[PointID][1]), PointerCountInGame));
						}
						PointerCountInGame--;
					}
				}
			break;
			default:

			break;
			}
			return true;
		}
	}

	/**
	 * Clamps in place to the range 0 to the real width and 0 to the real height, both ends
	 * included.
	 */
	private void setIntoRealScreenRange(int [] Point){
		if (Point[0] < 0) Point[0] = 0;
		else if (Point[0] > WrapperJinterface.GetRealScreenWidth()) Point[0] = WrapperJinterface.GetRealScreenWidth();
		if (Point[1] < 0) Point[1] = 0;
		else if (Point[1] > WrapperJinterface.GetRealScreenHeight())Point[1] = WrapperJinterface.GetRealScreenHeight();
	}
	/**
	 * Same clamping, but to the game area's width and height.
	 */
	private void setIntoGameScreenRange(int [] Point){
		if (Point[0] < 0) Point[0] = 0;
		else if (Point[0] > WrapperJinterface.GetScreenWidth()) Point[0] = WrapperJinterface.GetScreenWidth();
		if (Point[1] < 0) Point[1] = 0;
		else if (Point[1] > WrapperJinterface.GetScreenHeight())Point[1] = WrapperJinterface.GetScreenHeight(); 
	}
	
	
	@Override
    public boolean onTouch(View v, MotionEvent event)
	{
    	// While held, touches are still consumed (true) but nothing is queued.
    	if(holdEvent)
    		return true;
    	else
    		return touchListener.onTouch(v, event);

    }
	
	/************************************************************************************************/
	/*------------------------------------------------------------------------------------------------
	/* Description: Queue for events
	/*------------------------------------------------------------------------------------------------
	/*
	/************************************************************************************************/	
	public boolean isEventEmpty()
	{
		synchronized (eventQueue)
		{
			return eventQueue.isEmpty();
		}
	}
	public EventItem getEvent()
	{
		synchronized (eventQueue)
		{
			// Vector.remove(0) throws on an empty queue, so callers should check isEventEmpty
			// first; the check and the removal each take the lock separately.
			return eventQueue.remove(0);
		}
	}
	public void removeAll()
	{
		synchronized (eventQueue)
		{
			// Drops pending touch and key events alike.
			eventQueue.removeAllElements();
		}
	}
	
	/************************************************************************************************/
	/*------------------------------------------------------------------------------------------------
	/* Description: key events
	/*------------------------------------------------------------------------------------------------
	/*
	/************************************************************************************************/	
	public void getKeyDown(int event)
	{
		if(!holdEvent)
		{
			synchronized (eventQueue)
			{
				// The key code goes in the second field, and -1 fills the two fields that touch
				// events use.
				eventQueue.add(new EventItem(CS_KEY_PRESSEVENT, event, -1, -1));
			}
		}
  	}
	public void getKeyUp(int event)
	{
		if(!holdEvent)
		{
			synchronized (eventQueue)
			{
				// Same layout as getKeyDown, with the release code.
				eventQueue.add(new EventItem(CS_KEY_RELEASEEVENT, event, -1, -1));
			}
		}
  	}

};

package com.daldavel.wrapper;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Facade over two players: streamed clips (AudioClip, IDs from 1000 up) and short effects in a
 * SoundPool (IDs from the pool). All state is static, so every caller shares one set of maps.
 */
public class SoundManager {

	public static final int STATE_PLAY = 0;
	public static final int STATE_STOP = 1;
	public static final int STATE_PAUSE = 2;

	private static final int TYPE_STREAM = 1;
	private static final int TYPE_NONSTREAM = 2;

	private static Activity activity;

	/**
	 * At most 24 pooled effects sound at once; SoundPool decides what gives way to a new play
	 * beyond that.
	 */
	private static SoundPool soundPool = new SoundPool(24, AudioManager.STREAM_MUSIC, 0);

	private static HashMap<Integer, Integer> streamTypeMap = new HashMap<Integer, Integer>();

	private static HashMap<Integer, Integer> stateMap = new HashMap<Integer, Integer>();

	private static HashMap<Integer, Integer> volumeMap = new HashMap<Integer, Integer>();

	/**
	 * Insertion order matters: FindCurSound picks the first still-playing entry, so the earliest
	 * started sound becomes current again.
	 */
	private static HashMap<Integer, Integer> playingMap = new LinkedHashMap<Integer, Integer>();

	private static HashMap<Integer, AudioClip> clipMap = new HashMap<Integer, AudioClip>();
	/**
	 * Clip IDs start at 1000 so they stay apart from SoundPool IDs, which count up from 1; a pool
	 * holding 1000 or more loaded sounds would collide.
	 */
	private static int AUDIO_CLIP_INDEX = 1000;
	private static int g_curBGM = -1;
	private static int g_curEFT = -1;
	private static int g_volBGM = 100;
	private static int g_volEFT = 100;

	private static SoundManager soundManager = new SoundManager();
	private WrapperData wrapperData = WrapperData.getInstance();

	public static SoundManager getInstance() {
		return soundManager;
	}

	public void setActivity(Activity _activity) {
		this.activity = _activity;
	}

	/*
	 * @param soundName [IN] 사용하려는 음악 파일의 이름 (예 start_bgm.mp3)
	 * @param isStreaming [IN] 스트리밍 사용 여부
	 *
	 * return -1 Error 참고
	 * return > 0 ID
	 *
	 * 본 함수를 호출하면, 자동으로 내부에 동일 이름으로 load되어 있기에,
	 * 파라미터로 별도의 ID를 입력받지 않고, 본 함수 안에서 ID를 생성함.
	 * 생성된 ID는 후 처리(예, Play/Stop) 함수를 이용할때 그대로 사용 할 수 있게 함.
	 * 해당 ID는 그대로 후 처리를 위해 접근 하는 Map Key가 됨.
	 *
	 * 기본 프로세스
	 * 1. 파일 존재 확인
	 * 2. Stream 여부에 따라 적절한 객채에 load.
	 * 3. Map에 load된 객체와 타입, 기타 정보를 저장.
	 *
	 *
	 */
	public int SoundCreate(String soundName, boolean isStreaming) {

		int result = 0;
		int soundID = 0;
		AssetFileDescriptor assFD = null;
		try {
			// The asset name gets RES_NAME_APPEND added, so "start_bgm.mp3" opens
			// "game_res/start_bgm.mp3.jpg".
			assFD = wrapperData.getAssetManager().openFd(
					WrapperData.GAME_ASSETS_PATH + "/"
							+ soundName + WrapperData.RES_NAME_APPEND);
			if (isStreaming) {
				//streaming
				AudioClip clip = null;
				clip = new AudioClip(activity, assFD);
				soundID = AUDIO_CLIP_INDEX++;
				clipMap.put(soundID, clip);
			} else {
				//nonstreaming
				soundID = soundPool.load(assFD, 1);
			}
		} catch (IOException e) {
			//sd card with local
			String res_path_outter = "/sdcard/Android/data/" + wrapperData.getPackageName() + "/files/" + "SND" + "/";
			if(isStreaming){
				File file = new File(res_path_outter + soundName);
				FileInputStream fis = null;
				try {
					fis = new FileInputStream(file);
					AudioClip clip = null;
					clip = new AudioClip(activity, fis.getFD());
					// The clip is built from the descriptor before the stream is closed.
					fis.close();
					soundID = AUDIO_CLIP_INDEX++;
					clipMap.put(soundID, clip);
				}catch (IOException e2) {
					e2.printStackTrace();
					try { if (fis != null) fis.close(); } catch (IOException e3) { }
					result = -1;
				}
			}else{
				// SoundPool.load by path does not throw for a missing file, so this branch never
				// sets -1 and still registers the ID.
				soundID = soundPool.load(res_path_outter + soundName, 1);
			}
		}finally{
			if( assFD != null)
				try {
					assFD.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		if(result != -1){
			streamTypeMap.put(soundID, isStreaming ? TYPE_STREAM : TYPE_NONSTREAM);
			// No state until the sound is played, paused or stopped: GetCurrentState gives -1.
			stateMap.put(soundID, null);
			// New sounds take the current group volume, BGM for streamed and EFT for pooled.
			volumeMap.put(soundID, isStreaming ? g_volBGM : g_volEFT); // 현재의 전체 볼륨을 기본으로 함.
			result = soundID;
		}
		return result;
	}



	/*
	 * @param soundID(int) : wrapper를 통해 open된 file의 id
	 * return (int): 0이 정상 , -1이면 오류
	 */
	public int SoundDestroy(int soundID) {
		int result = 0;
		if (!streamTypeMap.containsKey(soundID)) {
			result = -1;
		}else{
			int streamType = streamTypeMap.get(soundID);
			boolean findCurSound =false;
			boolean isStreaming =(streamType == TYPE_STREAM) ? true : false;
			if(isStreaming){
				if(g_curBGM == soundID)
					findCurSound =true;
				//clear clipObject
				AudioClip clip = clipMap.get(soundID);
				// The entry is set to null, not removed, and the ID is removed from streamTypeMap
				// below, so later calls get -1 rather than touching the released clip.
				clip.release();
				clipMap.put(soundID, null);
			}else{
				if(g_curEFT == soundID)
					findCurSound =true;
				//clear soundPool object
				soundPool.unload(soundID);
			}
			//clear volumeMap
			volumeMap.remove(soundID);

			//clear playingMap 
			if (playingMap.containsKey(soundID)) {
				playingMap.remove(soundID);
			}
			//clear streamTypeMap
			streamTypeMap.remove(soundID);
			
			//clear stateMap
			stateMap.remove(soundID);
			
			//change curSound
			if(findCurSound){
				// Must run after the maps are cleared so the destroyed ID cannot be picked again.
				FindCurSound(isStreaming);
			}
		}
		return result;

	}
	/*
	 * @param soundID [IN] (int) : wrapper를 통해 open된 file의 id
	 * @param repeat [IN] (boolean): 반복 재생 시 true, 단일 재생 시 false
	 * return (int): 0 OK \ -1 ERROR
	 */
	public int SoundPlay(int soundID, boolean repeat) {

		int result = 0;
		if (!streamTypeMap.containsKey(soundID)) {
			result = -1;
		} else {
			float vol = volumeMap.get(soundID) / 100f;
			// While the app is not running the pooled effect still plays, at volume 0; streamed
			// clips are not started at all but are still marked as playing.
			if(wrapperData.isAppRunning() == false){ // Activity의 Pause가 들어오면 Volume을 0으로 만듬.
				vol = 0.0f;
			}
			int streamType = streamTypeMap.get(soundID);
			if(streamType == TYPE_STREAM){
				AudioClip clip = clipMap.get(soundID);
				int playID = soundID;
				if (wrapperData.isAppRunning() == true) {
					if (repeat) {
						clip.loop(vol);
					} else {
						clip.play(vol);
					}
				}
				g_curBGM = soundID;
				// For streamed sounds the play ID equals the sound ID; for pooled ones it is the
				// stream ID returned by SoundPool.
				playingMap.put(soundID, playID);
				stateMap.put(soundID, STATE_PLAY);
			}else{
				// SoundID: 생성된 음원의 ID,
				// leftVolume: 현재 music-played volume (0.0 ~ 1.0범위의 값)
				// rightVolume: 현재 music-played volume (0.0 ~ 1.0범위의 값)
				// priority: 서로 다른 음원간의 우선 순위 우선순위 높은 음원이 낮은 음원을 멈춤.
				// loop: 재생 반복 횟수 -1 - 무한반복, 0 - x번 반복 없이 재생되지만, 1회 재생
				//
				int playID = 0;
				if (repeat) {
					// A loop started again replaces the running one, which could not be stopped once
					// its stream ID is overwritten.
					if (playingMap.containsKey(soundID)) {
						soundPool.stop(playingMap.get(soundID));
					}
					playID = soundPool
							.play(soundID, vol, vol, 1, -1, 1.0f);
				} else {
					playID = soundPool
							.play(soundID, vol, vol, 0, 0, 1.0f);
				}
				g_curEFT = soundID;
				playingMap.put(soundID, playID);
				stateMap.put(soundID, STATE_PLAY);
			}
		}
		return result;

	}

	/*
	 * @param soundID [IN](int): wrapper를 통해 open된 file의 id
	 * return (int) : 0 ok \ -1 error
	 */
	public int SoundPause(int soundID) {

		int result = 0;

		if (!streamTypeMap.containsKey(soundID)) {
			result = -1;
		} else {
			// Pause, resume and stop need a play entry, so a sound never played returns -1.
			if (!playingMap.containsKey(soundID)) {
				result = -1;
			} else {
				if (streamTypeMap.get(soundID) == TYPE_STREAM) {
					AudioClip clip = clipMap.get(soundID);
					clip.pause();
				} else {
					int streamID = playingMap.get(soundID);
					soundPool.pause(streamID);
				}
				stateMap.put(soundID, STATE_PAUSE);
			}
		}
		return result;

	}
	
	/*
	 * @param soundID [IN](int): wrapper를 통해 open된 file의 id
	 * return (int) : 0 ok \ -1 error
	 */
	public int SoundResume(int soundID) {

		int result = 0;
		if (!streamTypeMap.containsKey(soundID)) {
			result = -1;
		} else {
			if (!playingMap.containsKey(soundID)) {
				result = -1;
			} else {
				float vol = volumeMap.get(soundID) / 100f;
				if (streamTypeMap.get(soundID) == TYPE_STREAM) {
					AudioClip clip = clipMap.get(soundID);
					// Volume is reapplied on resume because a clip started while the app was not
					// running received volume 0.
					clip.setVolume(vol);
					clip.resume();
				} else {
					int streamID = playingMap.get(soundID);
					soundPool.resume(streamID);
				}
				stateMap.put(soundID, STATE_PLAY);
			}
		}
		return result;

	}

	/*
	 * @param soundID [IN](int): wrapper를 통해 open된 file의 id
	 * return (int) : 0 ok \ -1 error
	 */
	public int SoundStop(int soundID) {

		int result = 0;
		boolean isStreaming =false;
		if (!streamTypeMap.containsKey(soundID)) {
			result = -1;
		} else {
			if (!playingMap.containsKey(soundID)) {
				result = -1;
			} else {
				if (streamTypeMap.get(soundID) == TYPE_STREAM) {
					AudioClip clip = clipMap.get(soundID);
					clip.stop();
					isStreaming =true;
				} else {
					// The null check covers a stream ID that SoundPool returned as zero only in
					// meaning; the entry itself is never null here.
					if(playingMap.get(soundID) != null){
						int streamID = playingMap.get(soundID);
						soundPool.stop(streamID);
					}
				}
				playingMap.remove(soundID);
				stateMap.put(soundID, STATE_STOP);
				//change curSound
				FindCurSound(isStreaming);

			}

		}
		return result;

	}

	/*
	 * @param soundID [IN](int): wrapper를 통해 open된 file의 id
	 * return (int) : 0 ok \ -1 error
	 */
	public int SoundPrepare(int soundID) {
		int result = 0;
		if (!streamTypeMap.containsKey(soundID)) {
			result = -1;
		}
		return result;
	}

	/*
	 * BGM/EFT 여부에 따라 현재 재생되는 
	 * 배경 음악의 ID를 반환.
	 * @param isStreaming [IN](boolean): BGM/EFT 구분자, TRUE면 BGM, FALSE는 EFT에 대한 soundID 반환
	 * return (int) : 현재 load되어 재생 중인 ID
	 * 				현재 재생 중인 음원이 없을때는 -1을 반환. 
	 */
	public int GetCurrentPlaying(boolean isStreaming) {
		return (isStreaming ? g_curBGM : g_curEFT);
	}
	/*
	 * 현재 재생되는 음원을 정지함.
	 */
	public void StopCurrent(boolean isStreaming){
		// -1 means no current sound of that group.
		int soundID =(( isStreaming) ? g_curBGM : g_curEFT); 
		if(soundID >= 0)
			SoundStop(soundID);
	}
	/*
	 * 재생 중인 음원을 모두 정지함.
	 */
	public void StopAll( boolean isStreaming){
		if(isStreaming == true){
			// Each stop removes one entry from playingMap and re-elects a current sound, so the
			// loop ends once none are in the play state; a paused sound is never elected and is
			// left untouched.
			while(g_curBGM != -1){
				StopCurrent(isStreaming);
			}
		}else{
			while(g_curEFT != -1){
				StopCurrent(isStreaming);
			}
		}
	}
	
	/*
	 * BGM/EFT 볼륨을 반환한다.
	 * @param isStreaming [IN](boolean): BGM/EFT 구분자, TRUE면 BGM, FALSE는 EFT에 대한 volume 반환
	 * return (int) : 현재 볼륨 (0 ~ 100)
	 */
	public int GetVolume(boolean isStreaming) {
		return ((isStreaming) ? g_volBGM : g_volEFT);
	}
	
	/*
	 * BGM/EFT 볼륨을 설정한다.
	 * @param isStreaming [IN](boolean): BGM/EFT 구분자, TRUE면 BGM, FALSE는 EFT에 대한 volume 설정
	 * @param roundMax [IN](int): 0 ~ 100 max
	 * return (int) : 0
	 */
	public int SetVolume(int roundMax, boolean isStreaming) {
		int streamType = (isStreaming) ? TYPE_STREAM : TYPE_NONSTREAM;
		float vol = roundMax / 100.0f;
		// Keys are copied first, so the loop runs over a fixed snapshot.
		Object[] vectorKey = streamTypeMap.keySet().toArray();
		for(int i=0;i<vectorKey.length;i++){
			int nowSoundID = (Integer) vectorKey[i];
			// 스트리밍 타입이 영역에 부합 할 경우 변경.
			if(streamTypeMap.get(nowSoundID) ==  streamType){
				volumeMap.put(nowSoundID, roundMax);
				if(playingMap.containsKey(nowSoundID)){
					int streamID = playingMap.get(nowSoundID);
					if(isStreaming == true){
						AudioClip clip = clipMap.get(nowSoundID);
						clip.setVolume(vol);
					}else{
						soundPool.setVolume(streamID, vol, vol);
					}
				}
			} 
		}
		// The group volume is stored last; sounds created later start at this level.
		if(isStreaming == true)
			g_volBGM = roundMax;
		else
			g_volEFT = roundMax;
		
		return 0;
	}
	
	
	
	/*
	 * 해당 음원의 볼륨을 반환한다.
	 * @param soundID [IN](int): wrapper를 통해 open된 file의 id
	 * return -1 if error
	 */
	public int SoundGetVolume(int soundID) {
		if (!streamTypeMap.containsKey(soundID)) {
			return -1;
		}
		
		return volumeMap.get(soundID);
	}
	
	/*
	 * 해당 음원의 볼륨을 설정한다. 0.0 ~ 1.0 단위의 개념으로. 
	 * @param soundID [IN](int): wrapper를 통해 open된 file의 id
	 * @param roundMax [IN](int): 0 ~ 100 max
	 *
	 */
	public int SoundSetVolume(int soundID, int roundMax) {
		int result = 0;
		// roundMax 50 gives 0.5; values outside 0 to 100 are passed on unchecked.
		float vol = roundMax / 100.0f;
		if (!streamTypeMap.containsKey(soundID)) {
			result = -1;
		} else {
			volumeMap.put(soundID, roundMax);
			if(playingMap.containsKey(soundID)){
				int streamID = playingMap.get(soundID);
				if(streamTypeMap.get(soundID) == TYPE_STREAM){
					AudioClip clip = clipMap.get(soundID);
					clip.setVolume(vol);
				}else{
					soundPool.setVolume(streamID, vol, vol);
				}				
			}
		}
		return result;
	}

	public void FindCurSound(boolean isStreaming) {
		// Only sounds with a play entry are candidates; paused ones stay in playingMap but are
		// skipped by the state check.
		Object[] vectorKey = playingMap.keySet().toArray();
		if(isStreaming){
			g_curBGM =-1;
			for(int i=0;i<vectorKey.length;i++){
				//find streaming sound
				int nowSoundID = (Integer) vectorKey[i];
				if(streamTypeMap.get(nowSoundID) ==  TYPE_STREAM){
					if(GetCurrentState(nowSoundID) == STATE_PLAY){
						g_curBGM = nowSoundID;
						break;
					}
				} 
			}
		}else{
			g_curEFT =-1;
			for(int i=0;i<vectorKey.length;i++){
				int nowSoundID = (Integer) vectorKey[i];
				//find non-streaming sound
				if(streamTypeMap.get(nowSoundID) ==  TYPE_NONSTREAM){
					if(GetCurrentState(nowSoundID) == STATE_PLAY){
						g_curEFT = nowSoundID;
						break;
					}
				} 
			}
		}
	}
	/*
	 * @param soundID [IN](int): wrapper를 통해 open된 file의 id
	 * return (int) : 현재 상태값, 없으면 -1
	 */
	public int GetCurrentState(int soundID) {

		if (stateMap.get(soundID) == null) {
			return -1;
		} 

		return stateMap.get(soundID);
	}


}

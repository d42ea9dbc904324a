/*
 * Manages one AAC recording session in a fixed directory. prepareAudio creates the directory if
 * needed, picks a random file name and starts an AAC recorder, moving to the prepared state on
 * success. State changes and errors reach an optional listener, and volume is scaled to display
 * levels. cancel stops the recorder and deletes the file.
 */
package com.iflytek.mobilex.aacRecorder;

import com.iflytek.logger.Logger;
import com.iflytek.mobilex.OnStateChangedListener;
import com.iflytek.mobilex.utils.FileUtils;

import java.io.File;
import java.util.UUID;

public class AACAudioManager
{
  private static final String TAG = "AACAudioManager";
	private String RECORD_FORMAT = ".aac";
	private static AACAudioManager mInstance;
	private boolean isPrepared;
	private String mDir;
	private OnStateChangedListener mStateChangeListener;
	private String mCurrentFilePath;
	private AAC mAAC;
	private int mState = STATE_IDLE;
	private static final int STATE_IDLE = 0;
	private static final int STATE_PREPARED = 1;

	private AACAudioManager(String mDir)
	{
		this.mDir = mDir;
	}

	// 利用单例模式获得该类的实例
	public static AACAudioManager getInstance(String dir)
	{
		// The directory is fixed by the first call; later calls return the same instance and
		// ignore their argument.
		if (mInstance == null)
		{
			synchronized (AACAudioManager.class)
			{
				if (mInstance == null)
				{
					mInstance = new AACAudioManager(dir);
				}
			}
		}
		return mInstance;
	}

	/**
	 * 释放资源，删除临时文件
	 */
	public void cancel()
	{
		release();
		if (mCurrentFilePath != null)
		{
			File file = new File(mCurrentFilePath);
			file.delete();
			mCurrentFilePath = null;
		}
	}

	public String getCurrentFilePath()
	{
		return mCurrentFilePath;
	}

	/**
	 * Requires prepareAudio to have run, since mAAC is created there.
	 */
	public long getCurrentPosition()
	{
		return mAAC.getCurrentPosition();
	}

	public int getCurrentState()
	{
		return mState;
	}

	/**
	 * 按音量计算等级，最大为maxLevel
	 */
	public int getVoiceLevel(int maxLevel)
	{
		if (isPrepared)
		{
			float maxAmplitude = 30.0f;

			// Volume divided by 30 gives the fraction of maxLevel, which is capped and truncated:
			// volume 15 with maxLevel 7 gives 3.5, so 3, and volume 60 gives 14, capped to 7.
			return (int) Math.min((mAAC.getVolume() / maxAmplitude * maxLevel), maxLevel);
		}
		return 0;
	}

	public boolean isEmptyFile()
	{
		return FileUtils.isEmptyFile(mCurrentFilePath);
	}

	/**
	 * 准备
	 */
	public void prepareAudio()
	{
		// Cleared first so a failed prepare reports voice level 0.
		isPrepared = false;

		File dir = new File(mDir);

		if (!dir.exists())
		{
			if (!dir.mkdirs())
			{
			    if(mStateChangeListener != null)
			    {
			        setError(1);
			    }
				return;
			}
		}

		String fileName = generateFileName();
		File file = new File(dir, fileName);

		mCurrentFilePath = file.getAbsolutePath();

		mAAC = new AAC(mCurrentFilePath, this);
		if(mAAC.start())
		{
			setState(STATE_PREPARED);
			isPrepared = true;
		}
	}

	/**
	 * 随机生成文件的名称
	 */
	private String generateFileName()
	{
		return UUID.randomUUID().toString() + RECORD_FORMAT;
	}

	/**
	 * 释放资源
	 */
	public void release()
	{
		if (mAAC != null)
		{
			mAAC.stop();
		}
	}
	
	void setError(int error)
    {
	    int oldState = mState;
	    setState(STATE_IDLE);
	    Logger.warn(TAG, "error:" + error);
	    if(mStateChangeListener != null)
	    {
	        mStateChangeListener.onError(oldState, error);
	    }
    }
	
	public void setOnStateChangedListener(OnStateChangedListener l)
	{
	    mStateChangeListener = l;
	}
	
	void setState(int newState)
	{
	    int oldState = mState;
	    // Repeated states are not reported, so the listener sees only real transitions.
	    if(newState == oldState)
	    {
	        return;
	    }
	    mState = newState;
	    if(mStateChangeListener != null)
        {
            mStateChangeListener.onStateChanged(oldState, newState);
        }
	    return;
	}
}

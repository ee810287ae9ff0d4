/*
 * Records state only; leaving clears the channel and mutes the mic.
 */
package com.telririo.stub;

/**
 * STAND-IN for the room's voice-chat service, a host that is not rebuilt here: it keeps the channel
 * joined and whether the mic is on.
 */
public class VoiceEngine {

    private static final VoiceEngine sInstance = new VoiceEngine();

    private String mChannel;
    private boolean mMicOn;

    public static VoiceEngine getInstance() {
        return sInstance;
    }

    public void joinChannel(String channel) {
        mChannel = channel;
    }

    public void leaveChannel() {
        mChannel = null;
        mMicOn = false;
    }

    public void enableMic(boolean on) {
        mMicOn = on;
    }

    public String getChannel() {
        return mChannel;
    }

    public boolean isMicOn() {
        return mMicOn;
    }
}

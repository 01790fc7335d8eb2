/*
 * Tracks one process-wide user activity state through a singleton. Each state is a single
 * preallocated marker object; transition methods point currentStatus at one of them, and each
 * query compares currentStatus with its own marker by reference, so exactly one query is true at
 * any time. No transition is checked, so any state may follow any other, including itself.
 */
package com.biz.accountapi.action;

public class UserActionStatus {

    /**
     * The idleStatus marker is also the initial currentStatus, so a new instance reports isIdle()
     * true before any transition.
     */
    private IdleStatus idleStatus = new IdleStatus();

    private MatchState matchState = new MatchState();

    private PlayingState playingState = new PlayingState();

    private WaitState waitState = new WaitState();

    private CancelMatchStatus cancelMatchStatus = new CancelMatchStatus();


    private AsyncState asyncState = new AsyncState();

    private WaitEnterRoom waitEnterRoom = new WaitEnterRoom();

    private RoomState roomState = new RoomState();

    //当前状态
    private IActionState currentStatus = idleStatus;

    /**
     * SingleHolder is initialized on the first call, so the instance is created lazily and only
     * once under the JVM's class-initialization rules.
     */
    public static UserActionStatus getInstance() {
        return SingleHolder.INSTANCE;
    }


    public void playing(){
        currentStatus = playingState;
    }

    public void matchGame(){
        currentStatus = matchState;
    }

    public void waitGame(){
        currentStatus = waitState;
    }

    public void cancelMatch(){
        currentStatus = cancelMatchStatus;
    }

    public void idle(){
        currentStatus = idleStatus;
    }

    public void playAsyncGame(){
        currentStatus = asyncState;
    }

    public void enterRoom(){
        currentStatus = roomState;
    }

    public void waitEnterRoom(){
        currentStatus = waitEnterRoom;
    }

    public boolean isPlaying(){
        return currentStatus == playingState;
    }

    public boolean isMatchGame(){
        return currentStatus == matchState;
    }

    public boolean isWaitGame(){
        return currentStatus == waitState;
    }


    public boolean isCancelMatch(){
        return currentStatus == cancelMatchStatus;
    }


    public boolean isIdle(){
        return currentStatus == idleStatus;
    }


    public boolean isPlayAsyncGame(){
        return currentStatus == asyncState;
    }

    public boolean isEnterRoom(){
        return currentStatus == roomState;
    }

    public boolean isWaitEnterRoom(){
        return currentStatus == waitEnterRoom;
    }


    private static class SingleHolder {
        private static UserActionStatus INSTANCE = new UserActionStatus();
    }

}

/*
 * Exposes methods that connect a Unity game to Google Play Games and Plus, and each one first
 * checks that the inherited API client is connected. LoginGooglePlus should run first, because it
 * stores the Unity object name that every later UnitySendMessage targets. The onSignInSucceeded
 * override registers a quest-completion listener, accepts the quests it loads, and starts
 * asynchronous achievement and event loads. Results reach Unity as pipe-separated strings. Two
 * static flags stop a second achievement or event load from starting while one is still pending.
 */
package com.google.example.games.basegameutils;

import android.os.Bundle;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.event.EventBuffer;
import com.google.android.gms.games.event.Events;
import com.google.android.gms.games.quest.Quest;
import com.google.android.gms.games.quest.QuestBuffer;
import com.google.android.gms.games.quest.QuestUpdateListener;
import com.google.android.gms.games.quest.Quests;
import com.google.android.gms.plus.Plus;
import com.unity3d.player.UnityPlayer;

import java.nio.charset.Charset;

public class PlayServiceActivity extends BaseGameActivity {
	// Request code for activities whose result is not handled.
	private static final int RC_UNUSED = 5001;

	/**
	 * Placed between items in the strings sent to Unity, so the receiver can split them apart
	 * again.
	 */
	private final String UNITY_SPLITTER="|";
	/**
	 * Static, so the target name is shared by every instance; it stays empty until LoginGooglePlus
	 * sets it.
	 */
	private static String unityObjName="";

	/**
	 * Set while an achievement load is pending and cleared in its callback, so an overlapping
	 * RetrieveAchieve call is dropped rather than queued.
	 */
	private static boolean retrivingAchieve=false;
	private static boolean retrivingEvent=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	
	/**
	 * The name is stored before sign-in starts, because the sign-in result overrides send their
	 * messages to it.
	 */
	public void LoginGooglePlus(String _unityObjName){
		unityObjName = _unityObjName;
		beginUserInitiatedSignIn();
	}
	
	public void LougoutGooglePlus(){
		signOut();
	}
	
	public boolean IsConnected(){
		return getApiClient().isConnected();
	}

	
	/**
	 * Like the other calls here, this does nothing when disconnected, so a call made before
	 * sign-in is lost without any error.
	 */
	public void UnlockAchievement(String AchieveId){
		if (getApiClient().isConnected()) {
            Games.Achievements.unlock(getApiClient(), AchieveId);
        }
	}
	
	/**
	 * Returns an empty string when not connected, so callers cannot tell that case apart from an
	 * empty account name.
	 */
	public String GetAccountName(){
		if( getApiClient().isConnected() ){
			return Plus.AccountApi.getAccountName(getApiClient());
		}
		return "";
	}
	
	public void IncrementAchivement(String AchieveId, int Value){
		if (getApiClient().isConnected()) {
		   Games.Achievements.increment(getApiClient(),AchieveId, Value);
		}
	}
	
	public void ShowAchivement(){
		if (getApiClient().isConnected()) {
	        startActivityForResult(Games.Achievements.getAchievementsIntent(getApiClient()), RC_UNUSED);
	    }
	}
	

	public void SubmitLeaderboardScore(String LeadderId, int Value){
		if (getApiClient().isConnected()) {
	    	Games.Leaderboards.submitScore(getApiClient(), LeadderId, Value);
		}
	}
	
	public void ShowLeaderboard(String LeaderBoardId){
		if (getApiClient().isConnected()) {
   		   startActivityForResult(
   				   Games.Leaderboards.getLeaderboardIntent(getApiClient(),LeaderBoardId),
   				   RC_UNUSED);
   		}
	}
	
	public void ShowLeaderboardAll(){
		if (getApiClient().isConnected()) {
   		   startActivityForResult(
   				   Games.Leaderboards.getAllLeaderboardsIntent(getApiClient()),
   				   RC_UNUSED);
	    }
	}
	
	
	
	public void IncreaseEventCount(String EventId, int Value){
		if( getApiClient().isConnected() )
			Games.Events.increment(getApiClient(), EventId, Value);
	}
	
	/**
	 * Sends Unity one string of alternating id and value; for example, events e1=3 and e2=0 give
	 * "e1|3|e2|0", and no events give "".
	 */
	public void RetrieveEvent(){ // 받아온 key 값들을 전부 열어본다.

		if( getApiClient().isConnected() ){
			if( retrivingEvent == true )
				return;
			
			// Set before the load starts, so a repeat call made during the wait returns at the
			// check above.
			retrivingEvent = true;
			PendingResult<Events.LoadEventsResult> pr =
			Games.Events.load(getApiClient(), true);
	
			ResultCallback<Events.LoadEventsResult> cb = new ResultCallback<Events.LoadEventsResult>(){
				public void onResult(Events.LoadEventsResult r){
					EventBuffer eb=r.getEvents();
					StringBuilder events = new StringBuilder();
					boolean isFirst=true;

					for(int i=0; i<eb.getCount(); i++){
						// The separator goes before every item except the first, so the string has
						// no trailing pipe.
						if(!isFirst)
							events.append(UNITY_SPLITTER);
					
						isFirst=false;
						events.append(eb.get(i).getEventId());
						events.append(UNITY_SPLITTER);
						events.append(eb.get(i).getValue());
					}
					// The buffer is closed only after the loop, because every entry is read from
					// it.
					eb.close();
					UnityPlayer.UnitySendMessage(unityObjName,"EventSyncCallback",events.toString());
					retrivingEvent=false;
				}
			};
			pr.setResultCallback(cb);
			
		}
	}


	/**
	 * Sends Unity the pipe-joined ids of achievements that are still locked. For example, standard
	 * locked a, incremental b and standard unlocked c give "a".
	 */
	public void RetrieveAchieve(){ // 받아온 achievment 전부 열어본다.
		if( getApiClient().isConnected() ){
			
			if( retrivingAchieve == true )
				return;
			
			retrivingAchieve=true;
			PendingResult<Achievements.LoadAchievementsResult> pr =
			Games.Achievements.load(getApiClient(), true);
			
		ResultCallback<Achievements.LoadAchievementsResult> cb =
		new ResultCallback<Achievements.LoadAchievementsResult>() {
			public void onResult(Achievements.LoadAchievementsResult r) {
			
				AchievementBuffer ab = r.getAchievements();
				StringBuilder achieves = new StringBuilder();
				boolean isFirst = true; 
			
				for(int i=0 ; i<ab.getCount() ; i++)
				{
					// Incremental achievements are skipped even when locked, so only standard ones
					// are listed.
					if(ab.get(i).getType() == Achievement.TYPE_INCREMENTAL)continue;
					if(ab.get(i).getState() == Achievement.STATE_UNLOCKED)continue;
				
					if(isFirst == false )
						achieves.append(UNITY_SPLITTER);
					
					isFirst=false;
					achieves.append(ab.get(i).getAchievementId());
				}
				ab.close();
			
				UnityPlayer.UnitySendMessage(unityObjName,"AchieveSyncCallback",achieves.toString());
				retrivingAchieve=false;
			}};
			pr.setResultCallback(cb);

		}
	}

	
	public void ShowQuests(){
		if( getApiClient().isConnected() ){
	    	startActivityForResult(
	    			   Games.Quests.getQuestsIntent(getApiClient(),
	    			     new int[] { 2, 3, 4 }), RC_UNUSED); // quest state selectors
		}
	}
	
	
	
	/**
	 * Loads the quests that match selector 2 and accepts each one returned; package-private and
	 * called here from onSignInSucceeded.
	 */
	void AcceptAllavailableQuest() {
	  if( getApiClient().isConnected() ){

		PendingResult<Quests.LoadQuestsResult> pr =
		Games.Quests.load(getApiClient(),
		new int[] { 2 },
		0, true);
	
		ResultCallback<Quests.LoadQuestsResult> cb =
		new ResultCallback<Quests.LoadQuestsResult>() {
			public void onResult(Quests.LoadQuestsResult r) {
			
				QuestBuffer qb=r.getQuests();
			
				for(int i=0; i<qb.getCount(); i++){
					// Each accept is a separate call that checks the connection again.
					AcceptQuest(qb.get(i).getQuestId());
				}
				qb.close();
			}};
		pr.setResultCallback(cb);
	  }
	}

	
	void AcceptQuest(String questId){
	  if( getApiClient().isConnected() ){
		Games.Quests.accept(getApiClient(), questId);
	  }
	}
	
	
	
	/**
	 * Builds and registers a fresh listener on every call.
	 */
	void RegisterOnQuestComplete(){
	QuestUpdateListener cb =
	new QuestUpdateListener(){
		public void onQuestCompleted(Quest quest){
		
			// Claims the current milestone, then forwards its completion reward bytes to Unity,
			// decoded as UTF-8 text.
			Games.Quests.claim(getApiClient(),
			quest.getQuestId(),
			quest.getCurrentMilestone().getMilestoneId());
		
			String reward = new String
			(quest.getCurrentMilestone().getCompletionRewardData(),
			Charset.forName("UTF-8"));
			
			UnityPlayer.UnitySendMessage(unityObjName, "QuestCompleteCallBack", reward);
		}
	};
	Games.Quests.registerQuestUpdateListener(getApiClient(), cb);
	}
	
	
	@Override
	public void onSignInFailed() {
		// The payload is empty, so Unity learns that sign-in failed but not why.
		UnityPlayer.UnitySendMessage(unityObjName, "OnConnectFailedCallback", "");
	}

	@Override
	public void onSignInSucceeded() {
		
		// All four steps start before OnConnectedCallback is sent, but the achievement and event
		// loads answer later through their own callbacks.
		RegisterOnQuestComplete();
    	AcceptAllavailableQuest();
    	
    	RetrieveAchieve();
    	RetrieveEvent();
    	
		UnityPlayer.UnitySendMessage(unityObjName,"OnConnectedCallback","");
	}
	
	@Override
	protected void onUserLogout(){
		// unityObjName is kept after logout, so a later LoginGooglePlus may replace it.
		UnityPlayer.UnitySendMessage(unityObjName, "OnUserLogoutCallBack", "");
	}

}

// Stand-in for Google Play Games (not served): told when an accepted quest is completed.
package com.google.android.gms.games.quest;

public interface QuestUpdateListener {
	void onQuestCompleted(Quest quest);
}

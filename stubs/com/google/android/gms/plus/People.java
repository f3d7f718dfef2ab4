// Stand-in for Google Play services' Plus (sign-in service; not served): the people API. Google's
// side is what a run puts in visible: the people the signed-in user's circles show to this app.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.plus.model.people.Person;
import com.google.android.gms.plus.model.people.PersonBuffer;

import java.util.ArrayList;
import java.util.List;

public class People {

	public interface LoadPeopleResult extends Result {
		PersonBuffer getPersonBuffer();
	}

	/** Google's side: the visible people, all in one page. */
	public static final List<Person> visible = new ArrayList<Person>();

	public PendingResult<LoadPeopleResult> loadVisible(GoogleApiClient client, String pageToken) {
		final Status status = new Status(client.isConnected() ? CommonStatusCodes.SUCCESS : CommonStatusCodes.SIGN_IN_REQUIRED);
		final PersonBuffer buffer = new PersonBuffer(status.isSuccess() ? visible : new ArrayList<Person>());
		return new PendingResult<LoadPeopleResult>(new LoadPeopleResult() {
			public Status getStatus() {
				return status;
			}

			public PersonBuffer getPersonBuffer() {
				return buffer;
			}
		});
	}
}

// Stand-in for Google Play services' Plus (sign-in service; not served): the people of one answer,
// to be closed once read.
package com.google.android.gms.plus.model.people;

import java.util.ArrayList;
import java.util.List;

public class PersonBuffer {
	private final List<Person> mPeople;

	public PersonBuffer(List<Person> people) {
		mPeople = new ArrayList<Person>(people);
	}

	public int getCount() {
		return mPeople.size();
	}

	public Person get(int position) {
		return mPeople.get(position);
	}

	public void close() {
		mPeople.clear();
	}
}

package com.zallanix.ac.in.rmupdates;

// One update of the list: its title, when it was posted and its HTML text.
public class FetchData {

	String name;
	String time;
	String data;

	public FetchData(String name, String time, String data) {
		this.name = name;
		this.time = time;
		this.data = data;
	}
}

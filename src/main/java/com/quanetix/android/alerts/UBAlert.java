package com.quanetix.android.alerts;

public class UBAlert {
	private final int type;
	private final String name;
	private final String title;
	private final String message;

	public UBAlert(int type, String name, String title, String message) {
		this.type = type;
		this.name = name;
		this.title = title;
		this.message = message;
	}

	public int getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public String getTitle() {
		return title;
	}

	public String getMessage() {
		return message;
	}
}

package com.telneria.ristv.vodlocale;

/**
 * One video of a local VOD folder: its file name and its size as text (the "type" column of
 * vodlocale_row_item).
 */
public class VodLocaleDataModel {

	String name;
	String type;
	String version_number;
	String feature;

	public VodLocaleDataModel(String name, String type, String version_number, String feature) {
		this.name = name;
		this.type = type;
		this.version_number = version_number;
		this.feature = feature;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}
}

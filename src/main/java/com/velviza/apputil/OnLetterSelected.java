package com.velviza.apputil;

/**
 * Told when a letter of the alphabet index is picked.
 */
public interface OnLetterSelected {

	void listData(String selectedLetter);
}

/*
 * Holds the three values of an update list (pack version, download URL and MD5 sum). XMLParser
 * fills them in during parsing, and SilentUpdateThread reads them to decide on, fetch and verify a
 * download.
 */
package com.nornevex.utalk.update;

public class UpdateInfoSet {
	private int latestSourcePhrasesVersion;
	private String latestSourcePhrasesURLString;
	private String latestSourcePhrasesMD5Sum;
	public int getVersion() {
		return latestSourcePhrasesVersion;
	}
	
	public void setVersion(int version) {
		latestSourcePhrasesVersion = version;
	}
	
	public String getPhrasesUrlString() {
		return latestSourcePhrasesURLString;
	}
	
	public void setPhrasesURLString(String url) {
		latestSourcePhrasesURLString = url;
	}
	
	public String getMD5() {
		return latestSourcePhrasesMD5Sum;
	}
	
	public void setMD5(String md5) {
		latestSourcePhrasesMD5Sum = md5;
	}
	
}

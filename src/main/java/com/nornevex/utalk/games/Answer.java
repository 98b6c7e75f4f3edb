/*
 * Holds one card's word id and two flags: whether it has been answered, and whether it is marked
 * as the right one now.
 */
package com.nornevex.utalk.games;

public class Answer {

	private String id;
	private boolean answered;
	private boolean correct;

	public Answer(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public boolean isAnswered() {
		return answered;
	}

	public void setAnswered(boolean answered) {
		this.answered = answered;
	}

	public boolean isCorrect() {
		return correct;
	}

	public void setCorrect(boolean correct) {
		this.correct = correct;
	}

}

/*
 * Wraps a round's answers in the given list's order, with lookups by index and by id, and a count
 * of those still open.
 */
package com.nornevex.utalk.games;

import java.util.List;

public class Question {

	private List<Answer> answers;

	public Question(List<Answer> answers) {
		this.answers = answers;
	}

	public int getAnswerCount() {
		return answers.size();
	}

	public Answer getAnswer(int index) {
		return answers.get(index);
	}

	public Answer getAnswerById(String id) {
		for(Answer answer : answers) {
			if(answer.getId().equals(id)) return answer;
		}
		return null;
	}

	/** The answer now marked correct. */
	public Answer getRightAnswer() {
		// Nothing in this class clears the correct flag, so several answers can be marked at once;
		// the first in list order wins.
		for(Answer answer : answers) {
			if(answer.isCorrect()) return answer;
		}
		return null;
	}

	public int getUnansweredCount() {
		int count = 0;
		for(Answer answer : answers) {
			if(!answer.isAnswered()) count++;
		}
		return count;
	}

}

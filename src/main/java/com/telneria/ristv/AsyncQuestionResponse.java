/*
 * Callbacks receiving downloaded questions as a result table, and a question response as a plain
 * string.
 */
package com.telneria.ristv;

import java.util.Hashtable;

public interface AsyncQuestionResponse {
	void processfinishedDownloadQuestions(Hashtable<String, Object> result);
	void processQuestionsResponsefinished(String string);
}

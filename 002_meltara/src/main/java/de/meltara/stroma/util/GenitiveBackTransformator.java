/*
 * Rewrites a phrase like "name of the customer" as "customer name": the text after the first " of
 * " moves ahead of the text before it.
 */
package de.meltara.stroma.util;

public class GenitiveBackTransformator {
	
	public String transform(String expression) {
		if (!expression.contains(" of ")) return expression;
		
		expression = expression.replace(" of the ", " of ");
		
		String before = expression.substring(0, expression.indexOf(" of "));
		before = before.trim();
		
		String after = expression.substring(expression.indexOf(" of ") + 4);
		after = after.trim();
			
		return after + " " + before;
	}

}

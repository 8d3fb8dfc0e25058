package de.taldadex.hashrepository.util;

/**
 * Transforms genitive constructions with " of " or " of the "
 * into compounds
 * 
 *
 */
public class GenitiveBackTransformator {

	//*************** PUBLIC METHODS ***************************
	
	public String transform(String expression)
	{
		// check first if the our pattern is a genitive construction
		if(expression.contains(" of ") == false) return expression;
		
		// replace " of the " by " of "
		expression = expression.replace(" of the ", " of ");
		
		// now move string from the end to the beginning
		
		// get substring from start to " of "
		String before = expression.substring(0, expression.indexOf(" of "));
		before = before.trim();
		// get substring from " of " to end
		String after = expression.substring(expression.indexOf(" of ")+4);
		after = after.trim();
		
		// Splits at the first " of " only: "house of the king" becomes "king house", and "a of b
		// of c" becomes "b of c a".
		return after + " " + before;
	}
	
}

/*
 * Its main method always throws an Error carrying a fixed message, so running this class does
 * nothing else.
 */
package de.taldadex.hashrepository.test;

public class QueryTest {
    
    public static void main(String[] ss) 
    {	
    	throw new Error("Unresolved compilation problems: \n\tThe constructor Repository() is undefined\n\tThe constructor RelationTypeManager(Object) is undefined\n\tThe method clone() from the type Object is not visible\n");
    }
    
}

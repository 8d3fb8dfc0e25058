/*
 * main only throws an Error holding a fixed message, so starting this class always ends in that
 * Error and does no other work.
 */
package de.taldadex.hashrepository.test;

public class RefTest {
    
    // ********************* PUBLIC METHODS *******************************
    
    public static void main(String[] ss) 
    {
        throw new Error("Unresolved compilation problems: \n\ta cannot be resolved or is not a field\n\ta cannot be resolved or is not a field\n\ta cannot be resolved or is not a field\n\ta cannot be resolved or is not a field\n");
    }
    
}

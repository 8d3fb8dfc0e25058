/*
 * Prints whether a fixed string fully matches one of several regular expressions held in local
 * variables.
 */
package de.taldadex.hashrepository.test;

/**
 * Test class for regular expressions on words
 * 
 *
 */
public class WordMatcher {
    
    // ********************* PUBLIC METHODS *******************************
    
    public static void main(String[] args) {
        String regEx = "[A-Za-z][A-Za-z-.é' ]+";
        String regEx2 = "[0-9]+([.][0-9]+)?";
        String regEx3 = "\\[(.*?)\\]";
        String regEx4 = "\\(.*\\)";
        String regEx5 = "a.*z";
        String str = "()";
        // "()" fits regEx4 with an empty middle, so true is printed.
        System.out.println(str.matches(regEx4));
    }
}

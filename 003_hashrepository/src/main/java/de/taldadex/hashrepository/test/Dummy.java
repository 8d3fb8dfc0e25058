/*
 * An empty public class in the test package, with no members.
 */
package de.taldadex.hashrepository.test;

public class Dummy {

}

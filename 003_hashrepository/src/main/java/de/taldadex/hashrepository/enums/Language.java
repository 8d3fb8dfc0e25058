/*
 * Languages that relations are tagged with, tracked per concept.
 */
package de.taldadex.hashrepository.enums;

import java.io.Serializable;

public enum Language implements Serializable {
	ENGLISH, GERMAN
}

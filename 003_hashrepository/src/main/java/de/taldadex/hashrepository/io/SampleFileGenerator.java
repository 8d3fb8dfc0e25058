/*
 * Writes random relation data as "word::word::typeId" lines, the format the relation loader reads.
 * Words are built letter by letter from a fixed 18-letter set, and types are drawn with fixed
 * weights. The result goes to the configured sample path and overwrites any earlier file there.
 */
package de.taldadex.hashrepository.io;

import de.taldadex.hashrepository.config.RepositoryFilePaths;
import de.taldadex.hashrepository.enums.PathType;
import de.taldadex.hashrepository.view.OutputManager;

import java.io.IOException;

public class SampleFileGenerator {

	/**
	 * The generated file is structured like in RelationFileLoader.
	 * 
	 * @param wordLength
	 * @param numberOfRelations
	 */
	public void generateFile(int wordLength, int numberOfRelations) {
		StringBuilder sample = new StringBuilder();
		// Each iteration emits one line ending in a newline, so numberOfRelations equals the line
		// count.
		for (int i = 0; i < numberOfRelations; i++) {
			String word1 = getRandomWord(wordLength, false);
			String word2 = getRandomWord(wordLength, false);
			PathType type = getRandomType();
			sample.append(word1).append("::").append(word2).append("::").
					append(PathType.getTypeId(type)).append("\n");
		}
		
		OutputManager output = new OutputManager();
		TextFileManager tfManager = new TextFileManager(RepositoryFilePaths.SAMPLE_FILE);
		try {
			tfManager.writeFile(sample.toString());
		} catch (IOException e) {
			output.printFullLine("I/O-Error! Could not write sample file\n");
			return;
		}
		
		output.printFullLine("Sample data was written in file 'testdata/sample.dat'.");
	}

	public static String getRandomWord(int length, boolean includeSpace) {
		String word = "";

		for (int i = 0; i < length; i++) {
			// Math.random() is in [0,1). Times 18 and cast to int gives 0 to 17, and plus 1 gives
			// 1 to 18, one case of intToStr each.
			int random = (int) (Math.random() * 18) + 1;
			word += intToStr(random, includeSpace);
		}
		return word;
	}

	private static String intToStr(int number, boolean includeSpace) {
		// With includeSpace, values 1 to 5 become a space, so about 5 of 18 characters are blanks.
		if (includeSpace && number < 6)
			return " ";
		switch (number) {
			case 1:
				return "a";
			case 2:
				return "b";
			case 3:
				return "c";
			case 4:
				return "d";
			case 5:
				return "e";
			case 6:
				return "f";
			case 7:
				return "h";
			case 8:
				return "i";
			case 9:
				return "l";
			case 10:
				return "m";
			case 11:
				return "n";
			case 12:
				return "o";
			case 13:
				return "p";
			case 14:
				return "r";
			case 15:
				return "s";
			case 16:
				return "t";
			case 17:
				return "u";
			case 18:
				return "v";
			default:
				return "a";
		}
	}
	
	private static PathType getRandomType() {
		// Values 1 to 10 are weighted: 1-3 give IS_A (30%), 4-5 INVERSE_IS_A (20%), 6-8 EQUAL
		// (30%), and 9 HAS_A and 10 PART_OF (10% each).
		int random = (int) (Math.random() * 10) + 1;
		if (random <= 3) {
			return PathType.IS_A;
		}
		else if (random <= 5) {
			return PathType.INVERSE_IS_A;
		}
		else if (random <= 8) {
			return PathType.EQUAL;
		}
		else if (random == 9) {
			return PathType.HAS_A;
		}
		else if (random == 10) {
			return PathType.PART_OF;
		}

		return null;
	}

}

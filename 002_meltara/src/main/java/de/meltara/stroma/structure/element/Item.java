package de.meltara.stroma.structure.element;

/**
 * One item of an element name: "Books and CDs" has the items "Books" and "CDs".
 */
public class Item {

	private String item;

	public Item(String item) {
		this.item = item;
	}

	public String getItem() {
		return item;
	}

	/**
	 * The words of the item, split at spaces and hyphens.
	 */
	public String[] getAtomicWords() {
		return item.split("[ -]+");
	}

	public String getLastAtomicWordOfItem() {
		String[] words = getAtomicWords();
		return words[words.length - 1];
	}
}

/*
 * Builds an element from a separated path and keeps its trimmed path, its last segment, a readable
 * name derived from that segment, a father element and the items of the name. Each father is
 * created recursively from the path without its last segment. Equality and hashing depend only on
 * the path.
 */
package de.meltara.stroma.structure.element;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * A node given by its path, e.g. "Order.ShipTo.City" with the separator ".". The name is the last
 * segment with underscores as spaces and camel case split ("ShipTo" gives "Ship To"); the items are
 * the parts of the name joined by ",", "and", "or", "&" or "/".
 */
public class Element implements IElement {

	/**
	 * Matched case-insensitively, and the word separators need whitespace on both sides, so
	 * "Brand" is not split at "and"; spaces around the symbols are consumed with them.
	 */
	private static final String ITEM_SEPARATORS = "(?i)\\s*(,|&|/|\\s+and\\s+|\\s+or\\s+)\\s*";

	private String elementPath;
	private String originalName;
	private String elementName;
	private IElement fatherElement;
	private List<Item> items = new ArrayList<Item>();

	public Element(String path, String separator) {
		// The limit -1 keeps trailing empty segments, so "A.B." gives an empty last segment
		// instead of "B".
		String[] segments = path.trim().split(Pattern.quote(separator), -1);
		for (int i = 0; i < segments.length; i++) {
			segments[i] = segments[i].trim();
		}
		// The path is rebuilt from the trimmed segments, so " Order . City " becomes "Order.City".
		this.elementPath = String.join(separator, segments);
		this.originalName = segments[segments.length - 1];
		// The first rule puts a space between a lowercase letter or digit and an uppercase letter
		// ("ShipTo" gives "Ship To"); the second splits an uppercase run before a capitalised word
		// ("XMLFile" gives "XML File", while "ID" stays).
		this.elementName = originalName.replace('_', ' ')
				.replaceAll("(?<=[a-z0-9])(?=[A-Z])|(?<=[A-Z])(?=[A-Z][a-z]{2})", " ")
				.replaceAll("\\s+", " ").trim();
		if (segments.length > 1) {
			// The father is built the same way from the path before the last separator, so the
			// chain ends at a one-segment element with a null father.
			this.fatherElement = new Element(elementPath.substring(0, elementPath.lastIndexOf(separator)), separator);
		}
		// "Price and Quantity" gives the items "Price" and "Quantity"; empty pieces are skipped.
		for (String item : elementName.split(ITEM_SEPARATORS)) {
			if (item.length() > 0) {
				items.add(new Item(item));
			}
		}
		// A name made only of separators, such as ",", still gets one item of the whole name, so
		// getFirstItem does not fail.
		if (items.isEmpty()) {
			items.add(new Item(elementName));
		}
	}

	@Override
	public String getElementName() {
		return elementName;
	}

	@Override
	public String getElementPath() {
		return elementPath;
	}

	@Override
	public String getOriginalName() {
		return originalName;
	}

	@Override
	public IElement getFatherElement() {
		return fatherElement;
	}

	@Override
	public String[] getHierarchy() {
		List<String> names = new ArrayList<String>();
		// Walks up the father links and inserts each name at the front, so "Order.ShipTo.City"
		// gives ["Order", "Ship To", "City"].
		for (IElement element = this; element != null; element = element.getFatherElement()) {
			names.add(0, element.getElementName());
		}
		return names.toArray(new String[names.size()]);
	}

	@Override
	public int getNumberOfItems() {
		return items.size();
	}

	@Override
	public List<Item> getItems() {
		// The internal list is returned, so changes made through it change this element.
		return items;
	}

	@Override
	public List<String> getItemsAsStringList() {
		List<String> list = new ArrayList<String>();
		for (Item item : items) {
			list.add(item.getItem());
		}
		return list;
	}

	@Override
	public Item getFirstItem() {
		return items.get(0);
	}

	@Override
	public boolean equals(Object other) {
		// Any IElement with the same path counts as equal, whatever its class; hashCode uses the
		// path as well, which keeps the two consistent.
		return other instanceof IElement && elementPath.equals(((IElement) other).getElementPath());
	}

	@Override
	public int hashCode() {
		return elementPath.hashCode();
	}
}

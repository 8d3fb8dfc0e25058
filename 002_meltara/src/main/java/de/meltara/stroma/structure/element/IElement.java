package de.meltara.stroma.structure.element;

import java.util.List;

/**
 * A node of a schema, given by its path.
 */
public interface IElement {

	/** The name of the node, prepared for text analysis */
	public String getElementName();

	/** The path of the node */
	public String getElementPath();

	/** The name of the node as written in the path */
	public String getOriginalName();

	/** The parent node, or null at the root */
	public IElement getFatherElement();

	/** The names from the root down to this node */
	public String[] getHierarchy();

	public int getNumberOfItems();

	public List<Item> getItems();

	/** A new list of the item texts */
	public List<String> getItemsAsStringList();

	public Item getFirstItem();
}

/*
 * Accumulates an XML alignment document in a StringBuilder. The constructor writes the opening
 * tags, addCorrespondence appends one correspondence element per call, and getAlignment appends
 * the closing tags and returns the text. getAlignment therefore belongs after the last
 * correspondence and should be called once.
 */
package de.meltara.stroma.gui.export;

public class AlignmentBuilder {

	StringBuilder alignment = new StringBuilder();
	private int correspondenceId = 0;
	
	public AlignmentBuilder() {
		createHead();
	}
	
	public void addCorrespondence(String srcNode, String trgNode, String relationType, float confidence) {	
		
		// A null node skips the entry without using an id, so cor_id values stay consecutive from
		// 0 over the entries written.
		if(srcNode == null || trgNode == null) {
			System.out.println("return");
			return;
		}
		
		// '&' becomes '&amp;' for the node text content.
		srcNode = srcNode.replace("&", "&amp;");
		trgNode = trgNode.replace("&", "&amp;");
		
		alignment.append("\t\t<correspondence>\n");
		alignment.append("\t\t\t<cor_id>" + this.correspondenceId + "</cor_id>\n");
		alignment.append("\t\t\t<type>" + relationType + "</type>\n");
		alignment.append("\t\t\t<confidence>" + confidence + "</confidence>\n");
		alignment.append("\t\t\t<src><node>" + srcNode + "</node></src>\n");
		alignment.append("\t\t\t<tar><node>" + trgNode + "</node></tar>\n");
		alignment.append("\t\t\t<function></function>\n");
		alignment.append("\t\t</correspondence>\n");
		correspondenceId++;
	}
	
	private void createHead() {
		alignment.append("<alignment>\n");
		alignment.append("\t<align_id>0</align_id>\n");
		alignment.append("\t<correspondences>\n");
	}
	
	private void createFoot() {
		alignment.append("\t</correspondences>\n");
		alignment.append("</alignment>");	
	}
	
	public String getAlignment() {
		createFoot();
		return alignment.toString();
	}
	
}

/*
 * Reads the bundled XML assets for shapes, skins, top coats, polish colors and nails into the
 * WelbeDex singleton. Each load method clears one list and then streams its asset through a SAX
 * parser, with this object as the handler. startElement turns each recognized element into a model
 * object or a static value. Every element kind is handled whichever file is loaded, so a file
 * containing other elements would append to lists its load method did not clear. Colors are
 * buffered in the colors field and attached to their group, and loadColors is the only load method
 * that attaches the final batch.
 */
package welbedex.com.welbedex.parsers;

import android.content.Context;

import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import welbedex.com.welbedex.helpers.Nail;
import welbedex.com.welbedex.helpers.WelbeDex;
import welbedex.com.welbedex.models.Coat;
import welbedex.com.welbedex.models.Group;
import welbedex.com.welbedex.models.MyColor;
import welbedex.com.welbedex.models.Shape;
import welbedex.com.welbedex.models.Skin;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.ParserAdapter;

/**
 * One SAX handler shared by all load methods; each load clears only its own list in WelbeDex before
 * parsing.
 */
public class ShapesParser extends DefaultHandler{
	Context context;
	/**
	 * Reset at every element start and filled by characters, so it must exist before any text
	 * arrives.
	 */
	StringBuffer currentValue = null;
	public Shape shape;
	public Skin skin;
	public Coat coat;
	public MyColor color;
	/**
	 * Colors read since the last group start, waiting to be attached to a group.
	 */
	public ArrayList<MyColor> colors;
	public ShapesParser(Context context){
		this.context = context;
		colors = new ArrayList<>();
	}
	
	@Override
	 public void startElement (String uri, String localName, String qName, Attributes attributes) throws SAXException {
		 this.currentValue = new StringBuffer ();
		 int attributesCount = attributes.getLength();
		 // An element without a name attribute adds nothing; each named element adds one entry in
		 // document order.
		 if (localName.equals("shape")){
			 for (int i = 0; i < attributesCount; i++) {
				 String attributeName = attributes.getQName(i);
				 switch (attributeName) {
					 case "name":
						 WelbeDex.getInstance().shapes.add(new Shape(attributes.getValue(i)));
						 break;
				 }
			     
			 }
		 }
		 else if (localName.equals("skin")){
			 for (int i = 0; i < attributesCount; i++) {
				 String attributeName = attributes.getQName(i);
				 switch (attributeName) {
					 case "name":
						 WelbeDex.getInstance().skins.add(new Skin(attributes.getValue(i)));
						 break;
				 }
			     
			 }
		 }
		 else if (localName.equals("coat")){
			 for (int i = 0; i < attributesCount; i++) {
				 String attributeName = attributes.getQName(i);
				 switch (attributeName) {
					 case "name":
						 WelbeDex.getInstance().coats.add(new Coat(attributes.getValue(i)));
						 break;
				 }
			     
			 }
		 }
		 else if (localName.equals("group")){
			 // Colors follow their group tag, so when a new group starts, the pending colors go to
			 // the previous group. Trace: group A, c1, c2, group B, c3 gives A the colors c1 and
			 // c2 here, and B gets c3 after parsing. Colors before the first group stay pending
			 // and end up in the first group.
			 if (WelbeDex.getInstance().groups.size()>0){
				 WelbeDex.getInstance().groups.get(WelbeDex.getInstance().groups.size()-1).colors.addAll(colors);
				 colors = new ArrayList<>();
			 }
			 // Attributes other than name and hexa are ignored, and a missing one leaves its field
			 // null.
			 Group group = new Group();
			 for (int i = 0; i < attributesCount; i++) {
				 String attributeName = attributes.getQName(i);
				 switch (attributeName) {
					 case "name":
						 group.name = attributes.getValue(i);
						 break;
					 case "hexa":
						 group.hexa = attributes.getValue(i);
						 break;
				 }
			     
			 }
			 WelbeDex.getInstance().groups.add(group);
		 }
		 else if (localName.equals("color")){
			 // Any of the three fields missing as an attribute stays null.
			 color = new MyColor();
			 for (int i = 0; i < attributesCount; i++) {
				 String attributeName = attributes.getQName(i);
				 switch (attributeName) {
					 case "name":
						 color.name = attributes.getValue(i);
						 break;
					 case "hexa":
						 color.hexa = attributes.getValue(i);
						 break;
					 case "pack":
						 color.pack = attributes.getValue(i);
						 break;
				 }
			     
			 }
			 colors.add(color);
		 }
		 else if (localName.equals("hand")){
			 for (int i = 0; i < attributesCount; i++) {
				 String attributeName = attributes.getQName(i);
				 switch (attributeName) {
					 case "x":
						 // Integer.valueOf throws NumberFormatException for non-integer text,
						 // which stops the parse and propagates out of the load method.
						 WelbeDex.handWidth = Integer.valueOf(attributes.getValue(i));
						 break;
					 case "y":
						 WelbeDex.handHeight = Integer.valueOf(attributes.getValue(i));
						 break;
				 }

			 }
		 }
		 else if (localName.equals("nail")){
			 // height is never read, so it stays 0, and x and y become the left and bottom
			 // margins.
			 Nail nail = new Nail();
			 for (int i = 0; i < attributesCount; i++) {
				 String attributeName = attributes.getQName(i);
				 switch (attributeName) {
					 case "position":
						 nail.position = Integer.valueOf(attributes.getValue(i));
						 break;
					 case "x":
						 nail.marginLeft = Integer.valueOf(attributes.getValue(i));
						 break;
					 case "y":
						 nail.marginBottom = Integer.valueOf(attributes.getValue(i));
						 break;
					 case "width":
						 nail.width = Integer.valueOf(attributes.getValue(i));
						 break;
					 case "angle":
						 nail.angle = Float.valueOf(attributes.getValue(i));
						 break;
				 }

			 }
			 // Nails are stored in document order; the position attribute does not decide their
			 // index.
			 WelbeDex.getInstance().nails.add(nail);
		 }
		 
   }
	 @Override
	 public void characters (char[] ch, int start, int length) throws SAXException {
		 // Text may arrive in several chunks, so each chunk is appended.
		 currentValue.append(ch, start, length);
   }
	 
	 public void loadShapes() throws Exception{
		 WelbeDex.getInstance().shapes.clear();
		 SAXParserFactory spf = SAXParserFactory.newInstance();
		 SAXParser sp = spf.newSAXParser();
		 // Wraps the factory's SAX1 parser so that this handler can be set as a SAX2 content
		 // handler.
		 ParserAdapter pa = new ParserAdapter(sp.getParser());
		 pa.setContentHandler(this);
		 InputSource is = new InputSource(context.getResources().getAssets().open("shapes.xml"));
		 is.setEncoding("UTF-8");
		 // The asset stream is closed whether or not parsing throws.
		 try { pa.parse(is); } finally { is.getByteStream().close(); }
     
	 }
	 public void loadSkins() throws Exception{
		 WelbeDex.getInstance().skins.clear();
		 SAXParserFactory spf = SAXParserFactory.newInstance();
		 SAXParser sp = spf.newSAXParser();
		 ParserAdapter pa = new ParserAdapter(sp.getParser());
		 pa.setContentHandler(this);
		 InputSource is = new InputSource(context.getResources().getAssets().open("skins.xml"));
		 is.setEncoding("UTF-8");
		 try { pa.parse(is); } finally { is.getByteStream().close(); }
     
	 }
	 public void loadTopCoats() throws Exception{
		 WelbeDex.getInstance().coats.clear();
		 SAXParserFactory spf = SAXParserFactory.newInstance();
		 SAXParser sp = spf.newSAXParser();
		 ParserAdapter pa = new ParserAdapter(sp.getParser());
		 pa.setContentHandler(this);
		 InputSource is = new InputSource(context.getResources().getAssets().open("topcoats.xml"));
		 is.setEncoding("UTF-8");
		 try { pa.parse(is); } finally { is.getByteStream().close(); }
     
	 }
	 public void loadColors() throws Exception{
		 // Only groups is cleared, not the colors buffer, so colors left pending by an earlier
		 // load that threw would be attached to the first group of this load.
		 WelbeDex.getInstance().groups.clear();
		 SAXParserFactory spf = SAXParserFactory.newInstance();
		 SAXParser sp = spf.newSAXParser();
		 ParserAdapter pa = new ParserAdapter(sp.getParser());
		 pa.setContentHandler(this);
		 InputSource is = new InputSource(context.getResources().getAssets().open("polishcolors.xml"));
		 is.setEncoding("UTF-8");
		 try { pa.parse(is); } finally { is.getByteStream().close(); }
		 // colors collected after the last group tag belong to that last group
		 if (WelbeDex.getInstance().groups.size()>0){
			 WelbeDex.getInstance().groups.get(WelbeDex.getInstance().groups.size()-1).colors.addAll(colors);
			 // Emptying the buffer keeps a later loadColors from adding these colors again.
			 colors = new ArrayList<>();
		 }
     
	 }
	 public void loadNails() throws Exception{
		 // Clearing first means that calling loadNails twice replaces the nail list instead of
		 // doubling it.
		 WelbeDex.getInstance().nails.clear();
		 SAXParserFactory spf = SAXParserFactory.newInstance();
		 SAXParser sp = spf.newSAXParser();
		 ParserAdapter pa = new ParserAdapter(sp.getParser());
		 pa.setContentHandler(this);
		 InputSource is = new InputSource(context.getResources().getAssets().open("nails.xml"));
		 is.setEncoding("UTF-8");
		 try { pa.parse(is); } finally { is.getByteStream().close(); }

	 }
}

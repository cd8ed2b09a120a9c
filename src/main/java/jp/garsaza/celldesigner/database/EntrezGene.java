/*
 * Opens Entrez Gene pages in a browser for the object selected in the given model frame. It
 * gathers notes text from a selected species alias, compartment alias or reaction link. It then
 * collects each distinct GeneID in that text and hands the IDs to a background thread that opens
 * one retrieve URL per ID. When no GeneID is found, it opens a gene search on the object's name
 * instead.
 */
package jp.garsaza.celldesigner.database;

import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.garsaza.celldesigner.CompartmentAlias;
import jp.garsaza.celldesigner.ReactionLink;
import jp.garsaza.celldesigner.SBModelFrame;
import jp.garsaza.celldesigner.SpeciesAlias;
import jp.garsaza.celldesigner.sbmlExtension.Notes;
import jp.garsaza.celldesigner.sbmlExtension.SpeciesAnnotation;
import jp.garsaza.celldesigner.util.OpenMultipleURL;
import jp.garsaza.celldesigner.util.OpenURLThread;
import jp.garsaza.sbml.util.LibSBMLUtil;

import org.sbml.libsbml.Compartment;
import org.sbml.libsbml.Reaction;
import org.sbml.libsbml.SBase;
import org.sbml.libsbml.Species;

/**
 * EntrezGene class.
 * 
 */
public class EntrezGene {

    
    /**
     * Connects currently selected q SBase object to EntrezGene.
     * @param currentSBFrame
     */
    public static void connectToEntrezGene(SBModelFrame currentSBFrame) {
        // Base of Connecting URL
        String egURL = "http://www.ncbi.nlm.nih.gov/entrez/query.fcgi?cmd=Retrieve&db=gene&dopt=full_report&list_uids=";

        
        // Redirect URL for search databases.  
        String egSearchURL = "http://www.ncbi.nlm.nih.gov/entrez/query.fcgi?cmd=search&db=gene&dopt=full_report&term=";
        
        // Group 2 is the numeric ID, and whitespace after the colon is optional, so "GeneID: 7157"
        // and "GeneID:7157" both give 7157.
        String regex = "(GeneID:\\s*)(\\d+)";
        String notesText = "";
        // Set only when at least one GeneID match is found, and it alone decides below whether the
        // name search runs.
        boolean useNotes = false;
        Pattern p = Pattern.compile(regex);
        
        if (currentSBFrame != null) {      

            //Get SBase object of notes.
            Object obj = currentSBFrame.getSelectedObject();
            
            if(obj instanceof SpeciesAlias) {
                SpeciesAlias sa = (SpeciesAlias)obj;
                Species species = sa.getOriginalSpecies();
                //get annotation
                SpeciesAnnotation sp = (SpeciesAnnotation)LibSBMLUtil.getAnnotation(species, null);
                SBase sb = null;
                // Only mono protein, gene, RNA or antisense RNA aliases pick a sub-object whose
                // notes come first. For any other species type, sb stays null and is passed to
                // getNotes as it is.
                if (sa.isMonoProtein()) { // In case Protein
                    sb = sp.getSpeciesProperty().getProtein();
                } else if (sa.isMonoGene()) { // In case Gene
                    sb = sp.getSpeciesProperty().getGene();
                } else if (sa.isMonoRNA()) { // In case RNA
                    sb = sp.getSpeciesProperty().getRNA();
                } else if (sa.isMonoAntiSenseRNA()) { // In case AntiSenseRNA
                    sb = sp.getSpeciesProperty().getAntiSenseRNA();
                }
                notesText = ((Notes)LibSBMLUtil.getNotes(sb, null)).getText();
                // Species notes are appended after the sub-object notes, so a GeneID in either one
                // is found.
                notesText += ((Notes)LibSBMLUtil.getNotes(species, null)).getText();
            } else if(obj instanceof CompartmentAlias) {
                Compartment compartment = ((CompartmentAlias)obj).getOriginalCompartment();
                notesText = ((Notes)LibSBMLUtil.getNotes(compartment, null)).getText();                
            }else if(obj instanceof ReactionLink) {
                Reaction reaction = ((ReactionLink)obj).getParentReaction();
                notesText = ((Notes)LibSBMLUtil.getNotes(reaction, null)).getText();
            }


            if (notesText != "") {
                Matcher m = p.matcher(notesText);
                // The keys hold each ID once. For example, notes naming 7157 twice and 672 once
                // give the two keys 7157 and 672.
                Hashtable geneidTable = new Hashtable();
                while(m.find()) {
                    useNotes = true;
                    String geneId = m.group(2);
                    if (geneidTable.containsKey(geneId)) {
                        continue;
                    } else {
                        geneidTable.put(geneId, "true");
                    }                    
                }
                // Open specified gene IDs.
                OpenMultipleURL omurl = new OpenMultipleURL(geneidTable, egURL);
                // This thread starts whenever notes text was gathered, even if the loop found no
                // ID and the table is empty.
                Thread t = new Thread(omurl);
                t.start();

            }
            
            // Falls back to the name search when no GeneID was found, including when the selected
            // object is none of the three handled kinds. An empty name opens nothing.
            if (!useNotes) {
                String sbaseName = currentSBFrame.getSelectedObjectsName();
                OpenURLThread ourlt;
                if (!sbaseName.equals("")) {
                    ourlt = new OpenURLThread(egSearchURL + sbaseName);
                    Thread t = new Thread(ourlt);
                    t.start();
                }
            }
        }
    }
}

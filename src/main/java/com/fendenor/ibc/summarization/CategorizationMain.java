/*
 * Command-line entry point that treats each argument as a file path and asks the CategoryRetriever
 * singleton for its complex categories, passing 10 as the second argument. It then prints a report
 * for each file: every category's word, relevance, sense, child categories, and any synonyms and
 * antonyms.
 */
package com.fendenor.ibc.summarization;

import com.fendenor.ibc.summarization.service.common.model.categorization.DocumentCategory;
import com.fendenor.ibc.summarization.service.common.model.categorization.ICategory;
import com.fendenor.ibc.summarization.service.server.CategoryRetriever;

import java.io.File;
import java.util.List;

public class CategorizationMain
{
	public static void main( String[] args )
	{
		if( args.length > 0 ) {
			for( int i = 0; i < args.length; i++ ) {
				// Each path has its own try block. An exception on one file prints only its
				// message, and the loop moves on to the next path.
				try {
					System.out.println( "Generating category data for: " + args[i] );
				
					// A new builder for each path keeps one file's report separate from the next.
					StringBuilder sb = new StringBuilder();
					List<DocumentCategory> dcList = 
						CategoryRetriever.getInstance().getComplexCategories( new File( args[i] ), 10 );
				
					for( DocumentCategory doc : dcList ) {
						sb.append( "\nCategory: " + doc.getWord() + "\n\tRelevancy Score: " + doc.getRelevance() );
						sb.append( "\n\tWord Sense: " + doc.getSense() );
						sb.append( "\n\tChild-Categories:" );
						for( ICategory cat : doc.getCategories() ) {
							sb.append( "\n\t\t" + cat.getCategory() );
						}
						
						// The Synonyms and Antonyms headers appear only for non-null lists. An
						// empty list still prints its header with no entries under it.
						if( doc.getSynonyms() != null ) {
							sb.append( "\n\tSynonyms:" );
							for( String syn : doc.getSynonyms() ) {
								sb.append( "\n\t\t" + syn );
							}
						}
						
						if( doc.getAntonyms() != null ) {
							sb.append( "\n\tAntonyms:" );
							for( String ant : doc.getAntonyms() ) {
								sb.append( "\n\t\t" + ant );
							}
						}
					}
											 
					System.out.println( sb.toString() );
				} catch( Exception e ) {
					System.out.println( e.getMessage() );
				}
			}
		} else {
			System.out.println( "You must supply at least 1 file path string.  Exiting application." );
			// Exits with status 0 even though no work was done.
			System.exit( 0 );
		}
	}
}

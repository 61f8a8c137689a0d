/*
 * Records one category for one file. The constructor starts a minimum-priority thread at once, and
 * run makes a single pass that stores the category as a CATEGORY_META_DATA annotation before
 * calling close.
 */
package com.fendenor.ibc.categories.thread.server.keml;

import com.fendenor.searcher.index.IndexService;
import com.fendenor.searcher.index.IndexServiceFactory;

import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Adds a single category to a file's category meta data in the index, on a low-priority background thread.
 */
@SuppressWarnings("unused")
public class KeInputThread implements Runnable{

    private static final Logger LOG = Logger.getLogger(KeInputThread.class);

    private Thread thread;
    private String category;
    private String filePath;

    public KeInputThread(String category, String filePath){
        this.category = category;
        this.filePath = filePath;
        thread = new Thread(this);
        thread.setPriority(Thread.MIN_PRIORITY);
        thread.start();
    }

    @Override
    public void run() {

        LOG.debug("Starting KeInputThread for file: " + this.filePath + " and KE category: " + this.category);
        Thread currentThread = Thread.currentThread();
        // The thread field doubles as the stop flag; close nulls it, so the loop exits after its
        // first pass.
        while(thread == currentThread){

            // Null and one-character categories are skipped, but the thread still closes.
            if(this.category != null && this.category.length() > 1){
                List<String> cats = new LinkedList<String>();
                cats.add(this.category);
                IndexService is = IndexServiceFactory.getFactory().getService();
                is.addAnnotations(filePath,cats, IndexService.AnnotationType.CATEGORY_META_DATA);
            }

            this.close();
        }
    }

    public void close() {
        LOG.debug("Stopping KeThread");
        this.thread = null;
    }

}

/*
 * Builds Lucene index writers and index engines over an index directory, and hands them out
 * through one lazily created factory instance. createIndexWriter decides whether to start a new
 * index or append to an existing one, and removes a leftover write lock before opening the writer.
 * createLuceneIndexEngine pairs that writer with a read-only reader on the same directory, and
 * closes the writer again if the reader cannot be opened. createEngine always asks for a
 * disk-backed directory.
 */
package com.fendenor.searcher.engine.plugin.lucene.index;

import com.fendenor.searcher.engine.EngineException;
import com.fendenor.searcher.engine.EngineType;
import com.fendenor.searcher.engine.index.IndexEngine;
import com.fendenor.searcher.engine.index.IndexEngineFactory;
import com.fendenor.searcher.engine.plugin.lucene.LuceneUtility;

import java.io.File;
import java.io.IOException;

import org.apache.log4j.Logger;
import org.apache.lucene.index.CorruptIndexException;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.LockObtainFailedException;

public final class LuceneIndexEngineFactory extends IndexEngineFactory
{
   private static final Logger LOG = Logger.getLogger(LuceneIndexEngineFactory.class);

   /**
    * Created on the first getInstance call; the synchronized getter keeps two concurrent first
    * calls from building two instances.
    */
   private static LuceneIndexEngineFactory instance;

   private LuceneIndexEngineFactory()
   {
   }

   public static synchronized LuceneIndexEngineFactory getInstance()
   {
      if (instance == null)
      {
         instance = new LuceneIndexEngineFactory();
      }
      return instance;
   }

   /**
    * Returns a writer in create mode when the path does not exist or holds no index, and in append
    * mode otherwise. isRam is passed through to LuceneUtility.getDirectory, and every I/O failure
    * is wrapped in an EngineException.
    */
   public static IndexWriter createIndexWriter(final File indexDirectory, final boolean isRam) throws EngineException
   {
      // This is read before getDirectory runs, so it reflects whether the path existed beforehand.
      boolean isCreate = !indexDirectory.exists();

      Directory directory = null;

      try
      {
         directory = LuceneUtility.getDirectory(indexDirectory, isRam);
         if (isCreate)
         {
            LOG.debug("Starting fresh index: " + indexDirectory);
         }
         else
         {
            LOG.debug("Starting delta index");

            // TODO: just not sure if this is really needed, can an index dir have files and not be an index?
            if (!IndexReader.indexExists(directory))
            {
               // A directory that exists but has no index in it is treated like a new one, so the
               // writer creates the index instead of failing to open it.
               LOG.debug("It doesn't exist when it should, starting fresh");
               isCreate = true;
            }
            else
            {
               if (IndexWriter.isLocked(directory))
               {
                  // A lock left on an existing index is cleared here; if it stayed, constructing
                  // the writer below would fail with LockObtainFailedException.
                  LOG.debug("Experienced problem closing, unlocking");
                  IndexWriter.unlock(directory);
               }
            }
         }
      }
      catch (final IOException e)
      {
         throw new EngineException("Couldn't create engine: " + indexDirectory, e);
      }

      try
      {
         // When isCreate is true the writer starts an empty index, and when it is false it appends
         // to the existing one. UNLIMITED means long fields are not cut off during indexing.
         return new IndexWriter(directory, LuceneUtility.getAnalyzer(), isCreate, IndexWriter.MaxFieldLength.UNLIMITED);
      }
      catch (final CorruptIndexException e)
      {
         throw new EngineException("Corrupted index: " + indexDirectory, e);
      }
      catch (final LockObtainFailedException e)
      {
         throw new EngineException(e);
      }
      catch (final IOException e)
      {
         throw new EngineException(e);
      }
   }

   public static LuceneIndexEngine createLuceneIndexEngine(final File indexDirectory, final boolean isRam)
      throws EngineException
   {
      final IndexWriter writer = createIndexWriter(indexDirectory, isRam);
      try
      {
         // The reader is opened on the writer's own directory object instead of calling
         // getDirectory again, so both work on the same store even when it lives in RAM. The
         // reader is read-only.
         IndexReader reader = IndexReader.open(writer.getDirectory(), true);
         return new LuceneIndexEngine(indexDirectory, writer, reader);
      }
      catch (final CorruptIndexException e)
      {
         // Until the engine is built, this method owns the writer, so it is closed on failure and
         // its write lock goes with it.
         closeWriterQuietly(writer);
         throw new EngineException(e);
      }
      catch (final IOException e)
      {
         closeWriterQuietly(writer);
         throw new EngineException(e);
      }
   }

   private static void closeWriterQuietly(final IndexWriter writer)
   {
      try
      {
         writer.close();
      }
      catch (final IOException e)
      {
         LOG.warn("Couldn't close index writer", e);
      }
   }

   @Override
   protected synchronized IndexEngine createEngine(final File indexDirectory) throws EngineException
   {
      // Engines created through the factory are always disk-based; RAM directories are reachable
      // only through the static methods.
      return createLuceneIndexEngine(indexDirectory, false);
   }

   @Override
   protected boolean deleteEngine(final File indexDirectory) throws EngineException
   {
      return false;
   }

   @Override
   public EngineType getEngineType()
   {
      return EngineType.LUCENE;
   }
}

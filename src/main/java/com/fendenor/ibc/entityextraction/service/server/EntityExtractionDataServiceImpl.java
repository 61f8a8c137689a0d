/*
 * Implements the entity-extraction service by handing each request to a newly built helper. There
 * is a name finder for each entity kind: dates, locations, money, organizations, percentages,
 * persons and times. An EntityTagger handles part-of-speech tags, a SentenceExtractor splits
 * sentences and a SentenceTokenizer splits tokens. The class has no fields, so calls share no
 * state and need no particular order. Each call pays again for building its helper. Every method
 * turns an IOException from its helper into an EntityExtractionException that is given only the
 * message text.
 */
package com.fendenor.ibc.entityextraction.service.server;

import com.fendenor.ibc.entityextraction.service.common.EntityExtractionDataService;
import com.fendenor.ibc.entityextraction.service.common.exceptions.EntityExtractionException;
import com.fendenor.ibc.entityextraction.service.common.model.PosTagEntity;
import com.fendenor.ibc.entityextraction.service.common.model.namefind.IBCNameFinder;
import com.fendenor.ibc.entityextraction.service.common.model.namefind.NameEntity;
import com.fendenor.ibc.entityextraction.service.server.namefind.DateNameFinder;
import com.fendenor.ibc.entityextraction.service.server.namefind.LocationNameFinder;
import com.fendenor.ibc.entityextraction.service.server.namefind.MoneyNameFinder;
import com.fendenor.ibc.entityextraction.service.server.namefind.OrganizationNameFinder;
import com.fendenor.ibc.entityextraction.service.server.namefind.PercentageNameFinder;
import com.fendenor.ibc.entityextraction.service.server.namefind.PersonNameFinder;
import com.fendenor.ibc.entityextraction.service.server.namefind.TimeNameFinder;
import com.fendenor.ibc.entityextraction.service.server.postag.EntityTagger;
import com.fendenor.ibc.entityextraction.service.server.sentdetect.SentenceExtractor;
import com.fendenor.ibc.entityextraction.service.server.token.SentenceTokenizer;

import java.io.IOException;
import java.util.List;


public class EntityExtractionDataServiceImpl implements EntityExtractionDataService{

    /**
     * Returns the dates found in free text. The DateNameFinder is held as an IBCNameFinder, so
     * only the interface's extract contract is relied on here.
     */
    @Override
    public List<NameEntity> getDates(String text)
        throws EntityExtractionException {

        // Starts as null only as a placeholder: on an IOException the method throws, so what is
        // returned is whatever extract assigned.
        List<NameEntity> dates = null;
        try{
            IBCNameFinder nf = new DateNameFinder();
            dates = nf.extract(text);
        }catch(IOException e){
            // Only the message is passed on; the IOException object itself is not handed to the
            // new exception here, so its stack trace stops at this point.
            throw new EntityExtractionException(e.getMessage());
        }
        return dates;
    }

    /**
     * Same steps as the text overload, but the caller supplies sentences already split, and they
     * go unchanged to the finder's array overload.
     */
    @Override
    public List<NameEntity> getDates(String[] sentences)
        throws EntityExtractionException {

        List<NameEntity> dates = null;
        try{
            // A fresh finder per call means this service keeps nothing from one request to the
            // next.
            IBCNameFinder nf = new DateNameFinder();
            dates = nf.extract(sentences);
        }catch(IOException e){
            throw new EntityExtractionException(e.getMessage());
        }
        return dates;
    }

    /**
     * Location lookup follows the same build, extract and wrap steps as the date methods, using
     * LocationNameFinder.
     */
    @Override
    public List<NameEntity> getLocations(String text)
        throws EntityExtractionException {

        List<NameEntity> locs = null;
        try{
            IBCNameFinder nf = new LocationNameFinder();
            locs = nf.extract(text);
        }catch(IOException e){
            throw new EntityExtractionException(e.getMessage());
        }
        return locs;
    }

    /**
     * Array form of the location lookup; the sentences reach the finder exactly as given.
     */
    @Override
    public List<NameEntity> getLocations(String[] sentences)
        throws EntityExtractionException {

        List<NameEntity> locs = null;
        try{
            IBCNameFinder nf = new LocationNameFinder();
            locs = nf.extract(sentences);
        }catch(IOException e){
            throw new EntityExtractionException(e.getMessage());
        }
        return locs;
    }

    /**
     * Money amounts in free text, found by a new MoneyNameFinder on each call.
     */
    @Override
    public List<NameEntity> getMoney(String text)
        throws EntityExtractionException {

        List<NameEntity> money = null;
        try{
            IBCNameFinder nf = new MoneyNameFinder();
            money = nf.extract(text);
        }catch(IOException e){
            throw new EntityExtractionException(e.getMessage());
        }
        return money;
    }

    /**
     * Array form of the money lookup, passing the caller's sentences straight to extract.
     */
    @Override
    public List<NameEntity> getMoney(String[] sentences)
        throws EntityExtractionException {

        List<NameEntity> money = null;
        try{
            IBCNameFinder nf = new MoneyNameFinder();
            money = nf.extract(sentences);
        }catch(IOException e){
            throw new EntityExtractionException(e.getMessage());
        }
        return money;
    }

    /**
     * Organization names in free text, using OrganizationNameFinder with the same IOException
     * wrapping as the other lookups.
     */
    @Override
    public List<NameEntity> getOrganizations(String text)
        throws EntityExtractionException {

        List<NameEntity> orgs = null;
        try{
            IBCNameFinder nf = new OrganizationNameFinder();
            orgs = nf.extract(text);
        }catch(IOException e){
            throw new EntityExtractionException(e.getMessage());
        }
        return orgs;
    }

    /**
     * Array form of the organization lookup.
     */
    @Override
    public List<NameEntity> getOrganizations(String[] sentences)
        throws EntityExtractionException {

        List<NameEntity> orgs = null;
        try{
            IBCNameFinder nf = new OrganizationNameFinder();
            orgs = nf.extract(sentences);
        }catch(IOException e){
            throw new EntityExtractionException(e.getMessage());
        }
        return orgs;
    }

    /**
     * Percentages in free text, found by a new PercentageNameFinder.
     */
    @Override
    public List<NameEntity> getPercentages(String text)
        throws EntityExtractionException {

        List<NameEntity> percs = null;
        try{
            IBCNameFinder nf = new PercentageNameFinder();
            percs = nf.extract(text);
        }catch(IOException e){
            throw new EntityExtractionException(e.getMessage());
        }
        return percs;
    }

    /**
     * Array form of the percentage lookup, with the sentences passed through unchanged.
     */
    @Override
    public List<NameEntity> getPercentages(String[] sentences)
        throws EntityExtractionException {

        List<NameEntity> percs = null;
        try{
            IBCNameFinder nf = new PercentageNameFinder();
            percs = nf.extract(sentences);
        }catch(IOException e){
            throw new EntityExtractionException(e.getMessage());
        }
        return percs;
    }

    /**
     * Person names in free text, found by a new PersonNameFinder.
     */
    @Override
    public List<NameEntity> getPersonNames(String text)
        throws EntityExtractionException {

        List<NameEntity> names = null;
        try{
            IBCNameFinder nf = new PersonNameFinder();
            names = nf.extract(text);
        }catch(IOException e){
            throw new EntityExtractionException(e.getMessage());
        }
        return names;
    }

    /**
     * Array form of the person-name lookup.
     */
    @Override
    public List<NameEntity> getPersonNames(String[] sentences)
        throws EntityExtractionException {

        List<NameEntity> names = null;
        try{
            IBCNameFinder nf = new PersonNameFinder();
            names = nf.extract(sentences);
        }catch(IOException e){
            throw new EntityExtractionException(e.getMessage());
        }
        return names;
    }

    /**
     * Returns tags as a two-dimensional array. caseSensitive and numTaggings go straight to
     * EntityTagger.getTags, which alone decides what they mean.
     */
    @Override
     public String[][] getPosTagsArray(String text, boolean caseSensitive,
                                             int numTaggings)
        throws EntityExtractionException{

        String[][] tags = null;
        try{
            // Built per call like the name finders, so tagger set-up cost is paid on every
            // request.
            EntityTagger et = new EntityTagger();
            tags = et.getTags(text, caseSensitive, numTaggings);
        }catch(IOException e){
            throw new EntityExtractionException(e.getMessage());
        }
        return tags;
    }

    /**
     * List form of text tagging. It yields PosTagEntity objects, the same type that
     * POSFinder.findPosWords filters by tag.
     */
    @Override
    public List<PosTagEntity> getPosTagsList(String text, boolean caseSensitive,
                                             int numTaggings)
        throws EntityExtractionException{

        List<PosTagEntity> tags = null;
        try{
            EntityTagger et = new EntityTagger();
            tags = et.getTagsList(text, caseSensitive, numTaggings);
        }catch(IOException e){
            throw new EntityExtractionException(e.getMessage());
        }
        return tags;
    }

    /**
     * Tags tokens the caller has already split, so no tokenizing happens at this level before the
     * tagger sees them.
     */
    @Override
    public List<PosTagEntity> getPosTagsList(String[] tokens, boolean caseSensitive,
                                             int numTaggings)
        throws EntityExtractionException{

        List<PosTagEntity> tags = null;
        try{
            EntityTagger et = new EntityTagger();
            tags = et.getTagsList(tokens, caseSensitive, numTaggings);
        }catch(IOException e){
            throw new EntityExtractionException(e.getMessage());
        }
        return tags;
    }

    /**
     * Array result for pre-split tokens, using the EntityTagger.getTags overload that takes a
     * String array.
     */
    @Override
    public String[][] getPostTagsArray(String[] tokens, boolean caseSensitive,
                                             int numTaggings)
        throws EntityExtractionException{

        String[][] tags = null;
        try{
            EntityTagger et = new EntityTagger();
            tags = et.getTags(tokens, caseSensitive, numTaggings);
        }catch(IOException e){
            throw new EntityExtractionException(e.getMessage());
        }
        return tags;
    }

    /**
     * Splits text into sentences with a new SentenceExtractor. The array it returns has the shape
     * that the String[] overloads of the name lookups accept.
     */
    @Override
    public String[] getSentences(String text)
        throws EntityExtractionException{

        String[] sentences = null;
        try{
            SentenceExtractor se = new SentenceExtractor();
            sentences = se.getSentences(text);
        }catch(IOException e){
            throw new EntityExtractionException(e.getMessage());
        }
        return sentences;
    }

    /**
     * Time expressions in free text, found by a new TimeNameFinder.
     */
    @Override
    public List<NameEntity> getTimes(String text)
        throws EntityExtractionException{

        List<NameEntity> times = null;
        try{
            IBCNameFinder nf = new TimeNameFinder();
            times = nf.extract(text);
        }catch(IOException e){
            throw new EntityExtractionException(e.getMessage());
        }
        return times;
    }

    /**
     * Array form of the time lookup, with the sentences passed through unchanged.
     */
    @Override
    public List<NameEntity> getTimes(String[] sentences)
        throws EntityExtractionException{

        List<NameEntity> times = null;
        try{
            IBCNameFinder nf = new TimeNameFinder();
            times = nf.extract(sentences);
        }catch(IOException e){
            throw new EntityExtractionException(e.getMessage());
        }
        return times;
    }

    /**
     * Tokenizes free text with a new SentenceTokenizer. The resulting array has the shape that the
     * token-array tagging methods accept.
     */
    @Override
    public String[] getTokens(String text)
        throws EntityExtractionException{

        String[] tokens = null;
        try{
            SentenceTokenizer st = new SentenceTokenizer();
            tokens = st.tokenize(text);
        }catch(IOException e){
            throw new EntityExtractionException(e.getMessage());
        }
        return tokens;
    }

    /**
     * Tokenizes several sentences in one call, and the result is a single flat String array
     * covering all of them.
     */
    @Override
    public String[] getTokens(String[] sentences)
        throws EntityExtractionException{

        String[] tokens = null;
        try{
            SentenceTokenizer st = new SentenceTokenizer();
            tokens = st.tokenize(sentences);
        }catch(IOException e){
            throw new EntityExtractionException(e.getMessage());
        }
        // Returned as produced by the tokenizer, with nothing added or removed at this level.
        return tokens;
    }

}

/*
 * Trains tiny sentence, token, POS and person-name models once into a temporary folder from
 * generated lines, then sets the system property com.ibc.ee.dir to that folder. The tests then
 * check POS tagging, person-name finding, and the error raised when a model is absent. They depend
 * on trainModels having finished first.
 */
package com.fendenor.ibc.entityextraction.service.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fendenor.ibc.entityextraction.service.common.EntityExtractionDataService;
import com.fendenor.ibc.entityextraction.service.common.exceptions.EntityExtractionException;
import com.fendenor.ibc.entityextraction.service.common.model.PosTagEntity;
import com.fendenor.ibc.entityextraction.service.common.model.namefind.NameEntity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import opennlp.maxent.io.SuffixSensitiveGISModelWriter;
import opennlp.model.AbstractModel;
import opennlp.tools.dictionary.Dictionary;
import opennlp.tools.namefind.NameFinderME;
import opennlp.tools.namefind.NameSampleDataStream;
import opennlp.tools.postag.POSDictionary;
import opennlp.tools.postag.POSTaggerME;
import opennlp.tools.postag.WordTagSampleStream;
import opennlp.tools.sentdetect.SentenceDetectorME;
import opennlp.tools.sentdetect.SentenceSampleStream;
import opennlp.tools.tokenize.TokenSampleStream;
import opennlp.tools.tokenize.TokenizerME;
import opennlp.tools.util.PlainTextByLineStream;
import opennlp.tools.util.TrainingParameters;
import opennlp.tools.util.featuregen.AdaptiveFeatureGenerator;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Entity extraction through the OpenNLP 1.4 shims, with tiny models trained here with OpenNLP
 * 1.5.3 from sentences the test writes.
 */
public class EntityExtractionDataServiceImplTest {

    /**
     * Shared by the whole class, so the models are trained only once for all tests.
     */
    @ClassRule
    public static final TemporaryFolder TMP = new TemporaryFolder();

    /**
     * Every person is exactly two words, which the tag and name lines pick out as parts[0] and
     * parts[1].
     */
    private static final String[] PERSONS = { "John Smith", "Mary Jones", "Peter Brown", "Anna White" };
    private static final String[] OBJECTS = { "teacher", "doctor", "farmer", "driver" };

    @BeforeClass
    public static void trainModels() throws IOException {
        File dir = TMP.getRoot();
        StringBuilder sentences = new StringBuilder();
        StringBuilder tokens = new StringBuilder();
        StringBuilder tags = new StringBuilder();
        StringBuilder names = new StringBuilder();
        // Four persons times four objects gives 16 pairs. Each pair adds 3 sentence lines, 2 token
        // lines, 2 tag lines and 2 name lines, so the streams hold 48, 32, 32 and 32 lines.
        for (String person : PERSONS) {
            String[] parts = person.split(" ");
            for (String object : OBJECTS) {
                sentences.append(person).append(" met the ").append(object).append(".\n");
                sentences.append("The ").append(object).append(" saw ").append(person).append(".\n");
                // A period inside a sentence, so that the detector learns both outcomes.
                sentences.append("The ").append(object).append(" paid 2.5 dollars.\n");
                // <SPLIT> marks a token boundary that has no space, here between the last word and
                // the period.
                tokens.append(person).append(" met the ").append(object).append("<SPLIT>.\n");
                tokens.append("The ").append(object).append(" saw ").append(person).append("<SPLIT>.\n");
                // Each token is written as word_TAG, separated by spaces. The period is tagged
                // with itself.
                tags.append(parts[0]).append("_NNP ").append(parts[1]).append("_NNP met_VBD the_DT ")
                    .append(object).append("_NN ._.\n");
                tags.append("The_DT ").append(object).append("_NN saw_VBD ").append(parts[0])
                    .append("_NNP ").append(parts[1]).append("_NNP ._.\n");
                // Person names are wrapped in <START:person> and <END>. The period stands apart as
                // its own token.
                names.append("<START:person> ").append(person).append(" <END> met the ").append(object)
                    .append(" .\n");
                names.append("The ").append(object).append(" saw <START:person> ").append(person)
                    .append(" <END> .\n");
            }
        }
        TrainingParameters params = new TrainingParameters();
        // Cutoff 0 keeps features that are seen only once, which matters with this little data.
        params.put(TrainingParameters.ITERATIONS_PARAM, "100");
        params.put(TrainingParameters.CUTOFF_PARAM, "0");
        // The trainers report their progress on standard output.
        PrintStream out = System.out;
        // Trainer output goes to a discarded buffer. The finally block restores the real stream
        // even if training throws.
        System.setOut(new PrintStream(new ByteArrayOutputStream()));
        try {
            // true is the useTokenEnd flag, and null means no abbreviation dictionary.
            serialize(SentenceDetectorME.train("en", new SentenceSampleStream(lines(sentences)), true, null, params),
                new File(dir, "en-sent.bin"));
            serialize(TokenizerME.train("en", new TokenSampleStream(lines(tokens)), false, params),
                new File(dir, "en-token.bin"));
            // The casts select the train overload that takes no tag dictionary and no n-gram
            // dictionary.
            serialize(POSTaggerME.train("en", new WordTagSampleStream(lines(tags)), params, (POSDictionary) null,
                (Dictionary) null), new File(dir, "en-pos-maxent.bin"));
            // Plain tag dictionary with one word and tag per line, written next to the models.
            Files.write(new File(dir, "tagdict").toPath(),
                "met VBD\nsaw VBD\n".getBytes(StandardCharsets.UTF_8));
            File nameDir = new File(dir, "namefind");
            nameDir.mkdir();
            // The name finder's inner maxent model is taken out and persisted in the older GIS
            // format. Because the file name ends in .gz, the suffix-sensitive writer compresses
            // it.
            AbstractModel person = (AbstractModel) NameFinderME.train("en", "person",
                new NameSampleDataStream(lines(names)), params, (AdaptiveFeatureGenerator) null, Collections.<String, Object>emptyMap())
                .getNameFinderModel();
            new SuffixSensitiveGISModelWriter(person, new File(nameDir, "person.bin.gz")).persist();
        } finally {
            System.setOut(out);
        }

        // Set only after every model is written. The value ends with a file separator.
        System.setProperty("com.ibc.ee.dir", dir.getAbsolutePath() + File.separator);
    }

    private static PlainTextByLineStream lines(final CharSequence text) {
        return new PlainTextByLineStream(new StringReader(text.toString()));
    }

    private static void serialize(final opennlp.tools.util.model.BaseModel model, final File file)
            throws IOException {
        // Closed in finally, so the file handle is released even when serialization fails.
        OutputStream out = new FileOutputStream(file);
        try {
            model.serialize(out);
        } finally {
            out.close();
        }
    }

    @Test
    public void tagsEveryTokenOnceWithItsBestTag() throws EntityExtractionException {
        EntityExtractionDataService eeds = new EntityExtractionDataServiceImpl();
        List<PosTagEntity> tags = eeds.getPosTagsList("John Smith met the teacher. The doctor saw Mary Jones.", true, 10);
        List<String> pairs = new ArrayList<String>();
        for (PosTagEntity tag : tags) {
            pairs.add(tag.getToken() + "/" + tag.getPosTag());
        }
        // Expects 12 entries: each token appears once and both periods are split off as separate
        // tokens.
        assertEquals("[John/NNP, Smith/NNP, met/VBD, the/DT, teacher/NN, ./., "
            + "The/DT, doctor/NN, saw/VBD, Mary/NNP, Jones/NNP, ./.]", pairs.toString());
    }

    @Test
    public void findsPersonNames() throws EntityExtractionException {
        EntityExtractionDataService eeds = new EntityExtractionDataServiceImpl();
        List<NameEntity> persons = eeds.getPersonNames("The farmer saw Peter Brown. Anna White met the driver.");
        List<String> found = new ArrayList<String>();
        for (NameEntity person : persons) {
            found.add(person.getName() + "@" + person.getSentenceIndices());
        }
        // The number after @ is the index of the sentence holding the name: 0 for the first
        // sentence, 1 for the second.
        assertEquals("[Peter Brown@0, Anna White@1]", found.toString());
    }

    @Test(expected = EntityExtractionException.class)
    public void missingModelIsReportedAsExtractionError() throws EntityExtractionException {
        // No date model was trained, so this call must fail with EntityExtractionException.
        new EntityExtractionDataServiceImpl().getDates("The farmer saw Peter Brown on Monday.");
    }
}

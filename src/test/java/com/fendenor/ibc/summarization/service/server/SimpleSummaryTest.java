/*
 * Before each test, points the binder's user space at a fresh temporary folder and gets the
 * service from the factory. The tests check getSimpleSummary: which sentences a keyword selects,
 * how keywords are bolded in escaped HTML, where sentences end, and the counts and readability
 * scores in its statistics.
 */
package com.fendenor.ibc.summarization.service.server;

import static org.junit.Assert.assertEquals;

import com.fendenor.ibc.summarization.service.common.model.Statistics;
import com.fendenor.ibc.summarization.service.common.model.Summary;

import com.fendenor.iris.binder.service.common.BinderService;
import com.fendenor.iris.binder.service.common.BinderServiceFactory;
import com.fendenor.iris.binder.service.common.configuration.BinderConfiguration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The summary of a search hit and its statistics, as the summary view asks the binder service
 * for them (stop words, pronouncing dictionary and summarizer of the ibc area).
 */
public class SimpleSummaryTest {

    /**
     * Three paragraphs. "families" occurs only in the first sentence of the second paragraph and
     * the last sentence of the third, which are the two sentences the first test expects.
     */
    private static final String TEXT =
        "The river flooded the old town after three days of heavy rain. Water filled the streets "
        + "and the market square.\n\n"
        + "Volunteers came from nearby villages to help the families. They carried food, blankets "
        + "and clean water to the town hall.\n\n"
        + "The mayor thanked the volunteers for their work. The river fell slowly during the next "
        + "week, and the families returned to their homes.\n";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private BinderService service;

    @Before
    public void setUp() {
        // The static user space is set before getService is called, so each test starts from an
        // empty folder.
        BinderConfiguration.userSpace = tmp.getRoot().getAbsolutePath();
        service = BinderServiceFactory.getInstance().getService();
    }

    @Test
    public void summaryHasTheAskedSentencesAndBoldsKeywords() throws Exception {
        // The last argument, 2, matches the two sentences the test expects back.
        Summary summary = service.getSimpleSummary(TEXT, Arrays.asList("families"), true, true, 2);
        // The view shows the summary as escaped HTML: a blank line after each sentence, keywords
        // in bold.
        List<String> sentences = new ArrayList<String>();
        // Splits on the escaped double line break between sentences and drops empty pieces, such
        // as the one after the last sentence.
        for (String sentence : summary.getSummaryText().split("&lt;br&gt;&lt;br&gt;")) {
            if (sentence.trim().length() > 0) {
                sentences.add(sentence.trim());
            }
        }
        assertEquals(Arrays.asList(
            "Volunteers came from nearby villages to help the &lt;b&gt;families&lt;/b&gt;.",
            "The river fell slowly during the next week, and the &lt;b&gt;families&lt;/b&gt; returned to their homes."),
            sentences);
    }

    @Test
    public void keywordTwiceInASentenceIsBoldBothTimes() throws Exception {
        Summary summary = service.getSimpleSummary("The river rose and the river fell.\n",
            Arrays.asList("river"), false, true, 1);
        // Limit -1 keeps trailing empty pieces, so the piece count minus one equals the number of
        // bolded occurrences, here 2.
        assertEquals(2, summary.getSummaryText().split("&lt;b&gt;river&lt;/b&gt;", -1).length - 1);
    }

    @Test
    public void periodAfterAQuoteOrBeforeALineBreakEndsTheSentence() throws Exception {
        Summary summary = service.getSimpleSummary("The sign said \"stop\". The car waited at the sign.\n"
            + "The driver came from the USA.\nShe was late.\n", null, false, false, 4);
        // Four sentences are expected: one after the closing quote, and one at each period before
        // a line break, "USA." included. The output joins them with a newline and two spaces.
        assertEquals("The sign said \"stop\".\n  The car waited at the sign.\n  The driver came from the USA.\n"
            + "  She was late.", summary.getSummaryText().trim());
    }

    @Test
    public void readabilityOfAKnownText() throws Exception {
        // Stop words ("the") are not counted; people, create, music, children and water have two
        // syllables, like one: 6 words, 11 syllables, 34 letters, 2 sentences.
        Summary summary = service.getSimpleSummary("The people create music. Children like water.\n",
            null, true, false, 1);
        Statistics stats = summary.getStatistics();
        assertEquals(6, stats.getNumWords());
        assertEquals(2, stats.getNumSentences());
        // The text has no blank line, so it counts as one paragraph.
        assertEquals(1, stats.getNumParagraphs());
        // Flesch-Kincaid grade is 0.39 × words per sentence + 11.8 × syllables per word − 15.59.
        // Here that is 0.39 × 3 + 11.8 × 11/6 − 15.59 = 1.17 + 21.633 − 15.59 ≈ 7.213.
        assertEquals(0.39 * 6 / 2 + 11.8 * 11 / 6 - 15.59, stats.getGradeLevel(), 1e-9);
        // Automated Readability Index is 4.71 × letters per word + 0.5 × words per sentence −
        // 21.43. Here that is 4.71 × 34/6 + 0.5 × 3 − 21.43 = 26.69 + 1.5 − 21.43 = 6.76.
        assertEquals(4.71 * 34 / 6 + 0.5 * 6 / 2 - 21.43, stats.getReadability(), 1e-9);
    }
}

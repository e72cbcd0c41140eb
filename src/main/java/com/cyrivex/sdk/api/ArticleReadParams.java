/*
 * Collects the metadata describing one article read. The constructor requires a domain id and an
 * article URL, and chainable setters fill the optional fields, each returning this. Getters turn
 * the lists into comma-joined text through the StringJoiner helper and turn the integer counts
 * into strings, so callers read every value except the social counts as a String. List fields can
 * be replaced wholesale or appended to one item at a time, and the two setter styles differ in
 * whether the caller's list is copied.
 */
package com.cyrivex.sdk.api;

import com.cyrivex.sdk.CyriVexException;
import com.cyrivex.sdk.helpers.StringJoiner;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ArticleReadParams {
    private String domainId;
    private String articleUrl;
    private String title;
    private String referrer;
    private String articleId;
    private String articleType;
    private String accessLevel;
    private String readerType;

    /**
     * These start as empty mutable lists, so addAuthor, addSection and addTag work without a prior
     * set call.
     */
    private List<String> authors = new LinkedList<>();
    private List<String> sections = new LinkedList<>();
    private List<String> tags = new LinkedList<>();
    private int numberOfComments;
    private Map<String, Integer> socialNetworkCounts = new HashMap<>();
    private int wordCount = 0;
    private String publishedDate = "";

    /**
     * Shared by all instances; dates render as year-month-day followed by a 24-hour time, in the
     * JVM's default time zone.
     */
    private static DateFormat FORMATTER = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public ArticleReadParams(String domainId, String articleUrl) {
        if (domainId == null || domainId.isEmpty()) {
            throw new CyriVexException("Some of parameters are not allowed to be null, empty or negative. Please check the docs.");
        } else if (articleUrl == null || articleUrl.isEmpty()) {
            throw new CyriVexException("Some of parameters are not allowed to be null, empty or negative. Please check the docs.");
        }
        this.domainId = domainId;
        this.articleUrl = articleUrl;
    }

    /**
     * The constructor throws on the same conditions and no method reassigns these two fields, so
     * an instance created through it passes this check.
     */
    public boolean hasRequiredData() {
        return domainId != null && !domainId.isEmpty() && articleUrl != null && !articleUrl.isEmpty();
    }

    /**
     * Copies the arguments into a new LinkedList because Arrays.asList is fixed-size; without the
     * copy, a later addAuthor would throw UnsupportedOperationException.
     */
    public ArticleReadParams setAuthors(String... authors) {
        this.authors = new LinkedList<>(Arrays.asList(authors));
        return this;
    }

    public ArticleReadParams addAuthor(String author) {
        this.authors.add(author);
        return this;
    }

    public ArticleReadParams setSections(String... sections) {
        this.sections = new LinkedList<>(Arrays.asList(sections));
        return this;
    }

    public ArticleReadParams addSection(String section) {
        this.sections.add(section);
        return this;
    }

    public ArticleReadParams setPublishedDate(Date date) {
        this.publishedDate = FORMATTER.format(date);
        return this;
    }

    public ArticleReadParams setTags(String... tags) {
        this.tags = new LinkedList<>(Arrays.asList(tags));
        return this;
    }

    public ArticleReadParams addTag(String tag) {
        this.tags.add(tag);
        return this;
    }

    /**
     * Joins the current list with a comma separator; the other list getters do the same for
     * sections and tags.
     */
    public String getAuthors() {
        StringJoiner joiner = new StringJoiner(",", authors);
        return joiner.joined();
    }

    public String getSections() {
        StringJoiner joiner = new StringJoiner(",", sections);
        return joiner.joined();
    }

    public String getTags() {
        StringJoiner joiner = new StringJoiner(",", tags);
        return joiner.joined();
    }

    /**
     * An unset count stays at the int default 0 and is returned as "0".
     */
    public String getNumberOfComments() {
        return String.valueOf(numberOfComments);
    }

    public String getWordCount() {
        return String.valueOf(wordCount);
    }

    public String getAccessLevel() {
        return accessLevel;
    }

    public String getArticleId() {
        return articleId;
    }

    public String getArticleType() {
        return articleType;
    }

    public String getArticleUrl() {
        return articleUrl;
    }

    public String getDomainId() {
        return domainId;
    }

    public String getPublishedDate() {
        return publishedDate;
    }

    public String getReaderType() {
        return readerType;
    }

    public String getReferrer() {
        return referrer;
    }

    /**
     * Returns the stored map itself, so changes the caller makes to it show up in this object.
     */
    public Map<String, Integer> getSocialNetworkCounts() {
        return socialNetworkCounts;
    }

    public String getTitle() {
        return title;
    }

    public ArticleReadParams setAccessLevel(String accessLevel) {
        this.accessLevel = accessLevel;
        return this;
    }

    public ArticleReadParams setArticleId(String articleId) {
        this.articleId = articleId;
        return this;
    }

    public ArticleReadParams setArticleType(String articleType) {
        this.articleType = articleType;
        return this;
    }

    /**
     * Unlike the varargs overload, this keeps the caller's list object. Later addAuthor calls
     * modify that list, throw if it is unmodifiable, and fail with NullPointerException if null
     * was passed. setSections and setTags behave the same way.
     */
    public ArticleReadParams setAuthors(List<String> authors) {
        this.authors = authors;
        return this;
    }

    public ArticleReadParams setNumberOfComments(int numberOfComments) {
        this.numberOfComments = numberOfComments;
        return this;
    }

    public ArticleReadParams setReaderType(String readerType) {
        this.readerType = readerType;
        return this;
    }

    public ArticleReadParams setReferrer(String referrer) {
        this.referrer = referrer;
        return this;
    }

    public ArticleReadParams setSections(List<String> sections) {
        this.sections = sections;
        return this;
    }

    public ArticleReadParams setSocialNetworkCounts(Map<String, Integer> socialNetworkCounts) {
        this.socialNetworkCounts = socialNetworkCounts;
        return this;
    }

    public ArticleReadParams setTags(List<String> tags) {
        this.tags = tags;
        return this;
    }

    public ArticleReadParams setTitle(String title) {
        this.title = title;
        return this;
    }

    public ArticleReadParams setWordCount(int wordCount) {
        this.wordCount = wordCount;
        return this;
    }
}

/*
 * Wraps a twitter4j client in a lazily created shared instance that posts, replies to, retweets,
 * favourites and unfavourites statuses. Each action method starts a new Thread for the blocking
 * twitter4j call. It then posts the outcome to a Handler created in the constructor, so delegate
 * callbacks run on the looper of the thread that built the engine. A returned status id greater
 * than zero counts as success. cleanUp drops the shared instance, so the next getEngine call
 * builds a fresh client from whatever configuration TwitterContext returns at that time.
 */
package com.selvetor.autoshow.engine;

import android.os.Handler;

import com.selvetor.autoshow.model.TwitterUser;

import twitter4j.Status;
import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.User;

public class TwitterEngine {
    /**
     * Instance handed out by getEngine; it is null before the first call and again after cleanUp.
     */
    private static TwitterEngine s_Engine = null;

    Twitter internalEngineSync = null;

    boolean engineInitialized;

    /**
     * A Handler built with no arguments binds to the constructing thread's Looper, so the engine
     * has to be created on a looper thread such as the main thread, or construction throws.
     */
    Handler handlerToDoCallback = null;

    public static interface TwitterEngineDelegate {
        void requestSuccess(ActionType request, Object artifact);

        void requestFailed(ActionType request, Object artifact);
    }

    public enum ActionType {
        postAction, favAction, unFavAction, retweetAction, replyAction
    }

    public static TwitterEngine getEngine() {
        if (s_Engine == null) {
            s_Engine = new TwitterEngine();
        }
        return s_Engine;
    }

    public static void cleanUp() {
        s_Engine = null;
    }

    /**
     * The client's configuration is read once here, so later changes in TwitterContext reach this
     * engine only after cleanUp and a new getEngine call.
     */
    public TwitterEngine() {
        TwitterFactory factory = new TwitterFactory(TwitterContext.INSTANCE.getConfiguration());
        internalEngineSync = factory.getInstance();
        handlerToDoCallback = new Handler();
    }

    /**
     * Clears only the stored context; this engine and its client stay in place until cleanUp.
     */
    public void logout() {
        TwitterContext.INSTANCE.clear();
    }

    /**
     * Blocks on the caller's thread. When verifyCredentials throws, the exception is printed and a
     * TwitterUser that was never loaded is returned instead of null.
     */
    public TwitterUser loadLoggedInUserInfo() {
        TwitterUser tu = new TwitterUser();
        try {
            User user = internalEngineSync.verifyCredentials();
            tu.loadFromUser(user);
        } catch (TwitterException e) {
            e.printStackTrace();
        }
        return tu;
    }

    /**
     * A non-null inReplyToStatusId selects the reply path and has to be a decimal long string,
     * because it is parsed on the worker thread, where only TwitterException is caught.
     */
    public void postStatus(final String status, final String inReplyToStatusId,
                           final TwitterEngineDelegate del) {


        Thread workerThread = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // Starts as postAction and becomes replyAction only on the reply branch, so
                    // the callback reports which kind of post was made.
                    ActionType actionType = ActionType.postAction;

                    Status receivedStatus;
                    if (inReplyToStatusId != null) {
                        receivedStatus = internalEngineSync
                                .updateStatus(new StatusUpdate(status).inReplyToStatusId(Long.parseLong(inReplyToStatusId)));
                        actionType = ActionType.replyAction;
                    } else {
                        receivedStatus = internalEngineSync.updateStatus(status);
                    }

                    // Final copies let the anonymous Runnable posted to the handler capture values
                    // that were assigned on separate branches.
                    final Status finalReceivedStatus = receivedStatus;
                    final ActionType finalActionType = actionType;

                    handlerToDoCallback.post(new Runnable() {
                        @Override
                        public void run() {
                            // Runs on the handler's thread; a status with id 0 or below is
                            // reported as a failure with no artifact.
                            if (finalReceivedStatus.getId() > 0)
                                del.requestSuccess(finalActionType, null);
                            else
                                del.requestFailed(finalActionType, null);
                        }
                    });

                } catch (TwitterException e) {
                    e.printStackTrace();
                    handlerToDoCallback.post(new Runnable() {
                        @Override
                        public void run() {
                            // The failure artifact is a message string such as "A probable posting
                            // of an already replied status." for replies, and the same text with
                            // "posted" for plain posts.
                            String action = "posted";
                            if (inReplyToStatusId != null) action = "replied";
                            del.requestFailed(inReplyToStatusId != null ? ActionType.replyAction : ActionType.postAction,
                                    "A probable posting of an already " + action + " status.");
                        }
                    });
                }
            }
        });

        workerThread.start();
    }

    public void retweetStatus(String statusId, final TwitterEngineDelegate del) {
        // Parsed on the calling thread before any worker starts, so a malformed id throws
        // NumberFormatException straight to the caller.
        final long id = Long.parseLong(statusId);

        Thread workerThread = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    final Status receivedStatus = internalEngineSync.retweetStatus(id);

                    handlerToDoCallback.post(new Runnable() {
                        @Override
                        public void run() {
                            if (receivedStatus.getId() > 0)
                                del.requestSuccess(ActionType.retweetAction, null);
                            else
                                del.requestFailed(ActionType.retweetAction, null);
                        }
                    });

                } catch (TwitterException e) {
                    e.printStackTrace();
                    handlerToDoCallback.post(new Runnable() {
                        @Override
                        public void run() {
                            // On a TwitterException the artifact is a fixed explanatory string
                            // rather than the exception itself.
                            del.requestFailed(ActionType.retweetAction,
                                    "A probable retweet of already retweeted status.");
                        }
                    });
                }
            }
        });

        workerThread.start();
    }

    /**
     * Unlike postStatus and retweetStatus, del may be null here; the artifact passed on is the
     * returned status id, boxed as a Long.
     */
    public void favStatus(String statusId, final TwitterEngineDelegate del) {
        final long id = Long.parseLong(statusId);

        Thread workerThread = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    final Status receivedStatus = internalEngineSync.createFavorite(id);

                    handlerToDoCallback.post(new Runnable() {
                        @Override
                        public void run() {
                            if (receivedStatus.getId() > 0) {
                                if (del != null)
                                    del.requestSuccess(ActionType.favAction, receivedStatus.getId());
                            } else {
                                if (del != null)
                                    del.requestFailed(ActionType.favAction, receivedStatus.getId());
                            }

                        }
                    });

                } catch (TwitterException e) {
                    // A TwitterException here is only printed, and the delegate receives no
                    // callback for it.
                    e.printStackTrace();
                }
            }
        });

        workerThread.start();
    }

    /**
     * Mirrors favStatus but calls destroyFavorite and reports unFavAction; it also accepts a null
     * delegate and sends no callback when a TwitterException occurs.
     */
    public void unFavStatus(String statusId, final TwitterEngineDelegate del) {
        final long id = Long.parseLong(statusId);

        Thread workerThread = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    final Status receivedStatus = internalEngineSync.destroyFavorite(id);

                    handlerToDoCallback.post(new Runnable() {
                        @Override
                        public void run() {
                            if (receivedStatus.getId() > 0) {
                                if (del != null)
                                    del.requestSuccess(ActionType.unFavAction, receivedStatus.getId());

                            } else {
                                if (del != null)
                                    del.requestFailed(ActionType.unFavAction, receivedStatus.getId());

                            }
                        }
                    });

                } catch (TwitterException e) {
                    e.printStackTrace();
                }
            }
        });

        workerThread.start();
    }
}

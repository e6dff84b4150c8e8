/*
 * Wires an attachment sheet to a presenter that runs image queries through the shared task runner.
 * attach names the query task after the hosting activity when there is one, then builds the
 * presenter, whose constructor registers it with the sheet as its attachment source. start queues
 * a query for position 0.
 */
package app.chat.presenter;

import app.attachment.AttachmentSheet;
import app.base.ErrorResult;
import app.provider.BackgroundTask;
import app.provider.Presenter;
import app.provider.PresenterHost;
import app.provider.TaskRunner;

import loaders.ImageQueryTask;

public class ChatFragmentPresenter implements Presenter {

    private AttachmentSheet fragment;

    private ImageQueryTask commands;

    private TaskRunner requestManager;


    /**
     * Private, so instances come only from attach, which keeps no reference of its own; the sheet
     * is handed this instance through setAttachmentSource.
     */
    private ChatFragmentPresenter(AttachmentSheet view, ImageQueryTask commands) {

        this.fragment = view;

        this.fragment.setAttachmentSource(this);

        this.commands = commands;

        this.requestManager = TaskRunner.getInstance();
    }

    public static void attach(AttachmentSheet view, ImageQueryTask commands){

        // The task is named after the screen only when the fragment has an activity. Otherwise
        // commands keeps its previous name.
        if(view.getActivity()!=null){

            commands.setName(view.getActivity().getClass().getName());
        }

        new ChatFragmentPresenter(view,commands);
    }

    /**
     * Loads the first page of images.
     */
    @Override
    public void start() {
        loadDetail(0);
    }

    /**
     * Wraps position in query params and queues commands on the singleton task runner, which
     * reports back through the callback below.
     */
    public void loadDetail(int position){

        ImageQueryTask.QueryParams params = new ImageQueryTask.QueryParams(position);

        requestManager.run2(commands, params, new BackgroundTask.TaskCallback<ImageQueryTask.QueryResult>() {

            @Override
            public void onSuccess(ImageQueryTask.QueryResult result) {

            }

            @Override
            public void onError(ErrorResult errorResult) {

            }

            @Override
            public void onProgress(int progress) {

            }
        });
    }

    public void attachView(PresenterHost view) {

        this.fragment = (AttachmentSheet) view;
    }
}

"""The help centre's screen assets (ZDPortalPlatformDataBridge.prepareUIData reads them):
ASAP_STYLE.dat (colours and font styles), ASAP_COMMON.dat (state pages, the drawer, the side menu,
home, search, sheets and dialogs), ASAP_KB.dat, ASAP_COMMUNITY.dat and ASAP_TICKETS.dat.

Each screen's uid and rUid are the key that ZDPortalPlatformDataBridge.prepareBinder takes and that
binders navigate by; its type picks the fragment for its binder (list, editList, detail, actionSheet,
alert). A screen holds just the items its binder binds (by key) and the actions it performs (by
action key); an action that opens another screen names the navigations it may take, each found by
the navigation key the binder asks for.

usage: python3 asap.py OUTPUT_DIR
"""
import os
import sys

import zpui

NAVIGATIONS = {}


# --- sizes, styles, items -------------------------------------------------------------------

def size(value):
    if value == 'match':
        return {'valueType': 'matchParent'}
    if value == 'wrap':
        return {'valueType': 'wrapContent'}
    return {'value': float(value), 'valueType': 'staticValue'}


def item(kind, key, *children, w='match', h='wrap', actions=(), style=None, **extra):
    value = {'key': key, 'itemType': kind,
             'itemSizeAttribute': {'width': size(w), 'height': size(h)}}
    if style:
        value['style'] = style
    if actions:
        value['actions'] = list(actions)
    if children:
        value['items'] = list(children)
    value.update(extra)
    return value


TEXT = {'textStyle': {'textColorId': 'textColorPrimary', 'fontStyleId': 'regular'}}
TITLE = {'textStyle': {'textColorId': 'textColorPrimary', 'fontStyleId': 'title'}}
SMALL = {'textStyle': {'textColorId': 'textColorSecondary', 'fontStyleId': 'small'}}


def label(key, style=TEXT, **kw):
    return item('label', key, style=style, **kw)


def icon(key, **kw):
    kw.setdefault('w', 24)
    kw.setdefault('h', 24)
    return item('icon', key, **kw)


def button(key, *actions, **kw):
    return item('button', key, actions=actions, style=TEXT, **kw)


def column(key, *children, **kw):
    return item('verticalLayout', key, *children, **kw)


def row(key, *children, **kw):
    return item('horizontalLayout', key, *children, **kw)


def input_(key, kind='plainText', **kw):
    return item('textInput', key, input={'inputType': kind}, style=TEXT, **kw)


def listview(key, *patterns, **kw):
    return item('listView', key, *patterns, **kw)


def act(key, *navigations, on='tap'):
    """An action: key is the action key the binder's doPerform takes; navigations are the keys of
    the navigations it may start (see nav)."""
    value = {'actionKey': key, 'uiActionType': on}
    if navigations:
        value['navigationIDs'] = list(navigations)
    return value


def nav(key, destination=None, inside_drawer=True, present=False):
    """A navigation by its key (the key a binder's startNavigation names); it opens destination
    (the key itself when not given) and goes on the back stack."""
    uid = key if destination is None else key + '>' + destination
    NAVIGATIONS[uid] = {'navigationUid': uid, 'navigationKey': key, 'destinationId': destination or key,
                        'transitionType': 'present' if present else 'push',
                        'configuration': {'isInsideDrawer': inside_drawer, 'addToBackStack': destination or key}}
    return uid


# The segments drawn in a layout of their own above or below the list: as wide as the screen, as high as their row.
BARS = ('topNavigationBar', 'bottomNavigationBar', 'search', 'listHeader', 'collapsingHeader')


def segment(kind, *patterns, actions=(), w=None, h=None):
    value = {'segmentType': kind, 'patterns': list(patterns)}
    if kind in BARS and not w:
        w, h = 'match', 'wrap'
    if w:
        # The segment's own layout (a detail screen's container draws its items in it, a bar its row); without a size
        # it is laid out 0x0.
        value['segmentSizeAttribute'] = {'width': size(w), 'height': size(h)}
    if actions:
        value['actions'] = list(actions)
    return value


def top_bar(*extra, back=True):
    """The top bar: back icon (zpback, action iconPress) and the screen title (zpscreentitle)."""
    children = ([icon('zpback', actions=[act('iconPress')])] if back else []) + [label('zpscreentitle', style=TITLE)] + list(extra)
    return segment('topNavigationBar', row('zpTopBar', *children))


def screen(key, kind, *segments, module='', pass_on=None, drawer=None):
    value = {'uid': key, 'rUid': key, 'screenType': kind, 'module': module, 'segments': list(segments)}
    if pass_on:
        value['passOnAction'] = pass_on
    if drawer:
        value['configuration'] = {'drawer': {'destinationId': drawer}}
    return value


# --- styles ---------------------------------------------------------------------------------

# The palette that ZDPortalPlatformDataBridge.prepareThemeColorPalette fills (each colour's rUid is
# the palette key), with the defaults used where the palette leaves one out.
COLORS = {
    'windowBackground': (255, 255, 255), 'itemBackground': (255, 255, 255),
    'colorPrimary': (33, 150, 243), 'colorPrimaryDark': (25, 118, 210), 'colorAccent': (33, 150, 243),
    'colorOnPrimary': (255, 255, 255), 'TextPrimaryInverse80': (230, 230, 230),
    'textColorPrimary': (33, 33, 33), 'textColorSecondary': (117, 117, 117), 'hint': (158, 158, 158),
    'iconTint': (97, 97, 97), 'divider': (224, 224, 224), 'listSelector': (238, 238, 238),
    'formFieldBorder': (189, 189, 189), 'errorColor': (211, 47, 47),
}


def colors(dark):
    return [{'colorUid': name, 'rUid': name, 'r': 255 - r if dark else r, 'g': 255 - g if dark else g,
             'b': 255 - b if dark else b, 'a': 1.0} for name, (r, g, b) in COLORS.items()]


STYLE = {
    'appKey': 'ZohoDeskASAPSDK',
    'lightColors': colors(False),
    'darkColors': colors(True),
    'fontStyles': [{'fontStyleUid': 'regular', 'fontWeight': 3, 'fontSize': 15.0},
                   {'fontStyleUid': 'small', 'fontWeight': 3, 'fontSize': 13.0},
                   {'fontStyleUid': 'title', 'fontWeight': 4, 'fontSize': 18.0}],
}


# --- common: state pages, drawer, side menu, home -------------------------------------------

def state_page(state, image, title, content):
    return {'uiState': state, 'containerSegment': segment('container', column(
        state + 'Page', icon(image, w=120, h=120), label(title, style=TITLE), label(content, style=SMALL),
        button('zpRetryButton', act('zpRetryButtonClick'))))}


HOME_CARD = column('cardCell', icon('cardIcon'), label('cardTitle', style=TITLE), label('cardDesc', style=SMALL),
                   actions=[act('cardCellClick', nav('asapDrawerNavigationScreen', inside_drawer=False),
                                nav('communityTopicEditorScreen', inside_drawer=False),
                                nav('ticketPropertyEditorScreen', inside_drawer=False))])

WIDGET_ITEM = row('defaultWidgetItem', icon('zparticleicon'), label('zparticledescription'), actions=[act('openDefaultWidgetItem',
                  nav('asapDrawerNavigationScreen', inside_drawer=False))])

COMMON = {
    'uiStates': [
        state_page('networkError', 'zpNetworkErrorImage', 'zpNetworkErrorLabel', 'zpNetworkErrorContent'),
        state_page('noData', 'zpnodataimage', 'zpnodata', 'zpnodatacontent'),
        state_page('dataError', 'zpDataErrorImage', 'zpDataErrorLabel', 'zpDataErrorContent'),
        {'uiState': 'load', 'containerSegment': segment('container', item('indicatorView', 'zpLoader', w='wrap'))},
    ],
    'screens': [
        # The drawer: its side menu in the drawer, the module's screen (asapScreenKey) beside it.
        screen('asapDrawerNavigationScreen', 'detail', segment('container'), drawer='asapMenuScreen',
               pass_on=act('asapScreenKey', *[nav(key) for key in (
                   'ASAPHomeWithHeaderScreen', 'kbCategoryListScreen', 'kbSubCategoryListScreen', 'kbArticleDetailScreen',
                   'communityCategoryListParentScreen', 'communityTopicDetailScreen', 'communityTopicEditorScreen',
                   'communityTagsTopicListScreen', 'ticketDashboardScreen', 'ticketDetailScreen', 'ticketDepartmentScreen',
                   'ticketPropertyEditorScreen', 'globalSearch')])),
        screen('asapMenuScreen', 'list', segment('listItem',
            row('headerCell', label('zpItemLabel', style=TITLE)),
            row('selectedCell', icon('cardIcon'), label('zpItemLabel'), icon('zpTickIcon'),
                actions=[act('onASAPMenuItemClick')]),
            row('defaultCell', icon('cardIcon'), label('zpItemLabel'),
                actions=[act('onASAPMenuItemClick', *[nav(key) for key in (
                    'kbCategoryListScreen', 'communityCategoryListParentScreen', 'ticketDashboardScreen',
                    'communityTopicEditorScreen', 'ticketPropertyEditorScreen', 'ticketDepartmentScreen')])]))),
        screen('ASAPHomeWithHeaderScreen', 'list',
               segment('topNavigationBar', row('backIconAndTextHolder', icon('zpback'), label('backText'),
                                               actions=[act('iconPress')])),
               segment('collapsingHeader', column('homeHeader', label('hcTitle', style=TITLE), label('hcDesc'))),
               segment('listItem',
                       HOME_CARD,
                       dict(HOME_CARD, key='cardCellWithBtn', items=HOME_CARD['items'] + [
                           button('cardBtn', act('cardBtnClick', *HOME_CARD['actions'][0]['navigationIDs']))]),
                       column('searchWidget', row('searchWidgetTitle', icon('cardIcon'), label('cardTitle', style=TITLE)),
                              row('searchWidgetBox', icon('zpediticon'), label('serachbox', style=SMALL)),
                              actions=[act('searchWidgetClick', nav('globalSearch', inside_drawer=False))]),
                       column('zpSectionHeaderPattern', label('zpSectionHeaderTitle', style=TITLE),
                              button('zpSectionHeaderViewAll', act('onTicketsViewAllClick', nav('asapDrawerNavigationScreen', inside_drawer=False)))),
                       column('customWidgetPattern', column('defaultWidgetHeader', label('zpSectionHeaderTitle', style=TITLE)),
                              item('webView', 'customWidgetContent')),
                       column('defaultWidgetPattern', listview('defaultWidgetList',
                              column('defaultWidgetHeader', label('zpSectionHeaderTitle', style=TITLE)),
                              WIDGET_ITEM, dict(WIDGET_ITEM, key='defaultWidgetLastItem'),
                              label('zpShowMoreLabel', actions=[act('zpShowMoreActionClicked', nav('asapDrawerNavigationScreen', inside_drawer=False))]))))),
    ],
}



# --- generic screens from their binders' keys ------------------------------------------------

def field(key):
    """An item for a key a binder binds: icons and images by name, lists, web views, else a label."""
    if ':' not in key:
        return label(key)
    name, kind = key.split(':')
    return {'icon': icon, 'list': listview, 'web': lambda k: item('webView', k), 'input': input_,
            'button': lambda k: button(k, act(k)), 'check': lambda k: item('checkBox', k, w='wrap')}[kind](name)


def rows(keys, patterns=(), actions=()):
    """The list's rows: the first pattern (the fallback for an unknown pattern key) and one for each
    named pattern key, all holding the keys the binder's bindListItem binds. actions: the tap's
    action of every row, or a dict of each pattern's (a view takes one tap action)."""
    fields = [field(key) for key in keys.split()]
    return [column(name, *fields, actions=list(actions.get(name, ()) if isinstance(actions, dict) else actions))
            for name in ('defaultPattern',) + tuple(patterns)]


def list_screen(key, row_keys, patterns=(), actions=(), top='', bottom='', header='', search='', kind='list', pass_on=None):
    """top: its keys, or a list of keys and items."""
    segments = [top_bar(*[field(k) if isinstance(k, str) else k for k in (top.split() if isinstance(top, str) else top)])]
    if search:
        segments.append(segment('search', row('zpSearchBar', *[field(k) for k in search.split()])))
    if header:
        segments.append(segment('listHeader', column('zpListHeader', *[field(k) for k in header.split()])))
    segments.append(segment('listItem', *rows(row_keys, patterns, actions)))
    if bottom:
        segments.append(segment('bottomNavigationBar', row('zpBottomBar', *[field(k) for k in bottom.split()])))
    return screen(key, kind, *segments, pass_on=pass_on)


WARNING = column('warningHolder', label('zpwarning', style={'textStyle': {'textColorId': 'errorColor', 'fontStyleId': 'small'}}))


def detail_screen(key, container, top='', bottom='', actions=(), kind='detail', h='wrap'):
    """h: the container's height ('match' for a pager, whose pages fill what is left under its tabs)."""
    segments = [top_bar(*[field(k) if isinstance(k, str) else k for k in (top.split() if isinstance(top, str) else top)])]
    segments.append(segment('container', column('zpContainer', *(field(k) if isinstance(k, str) else k for k in container),
                                                actions=list(actions), h=h), w='match', h='match'))
    if bottom:
        segments.append(segment('bottomNavigationBar', row('zpBottomBar', *[field(k) if isinstance(k, str) else k for k in bottom])))
    return screen(key, kind, *segments)


PAGER = item('container', 'baseStackHolder')


def pager(*pages):
    """A pager whose pages are the screens that the binder's getZPlatformViewPagerData names (each page opens by the
    navigation of its page key, from the pager's onCreate action), under its tab bar (baseStackHolder). A page is its
    screen's key, or (page key, screen key) where the binder's page key names another screen."""
    return item('container', 'zpPagerHolder', item('tabs', 'baseStackHolder'),
                actions=[act('zpPagerCreate', *[nav(*page) if isinstance(page, tuple) else nav(page) for page in pages], on='onCreate')])


PREVIEW_PROGRESS = item('indicatorView', 'documentPreviewProgressBar', w='wrap')
VIEWER = [{'nativeActionKey': 'startDocumentViewer', 'nativeActionType': 'documentPreview'}]
UPLOAD = list_screen('asapAttachmentUploadScreen', 'attachedImageView:icon attachedFileName attachedFileErrorMsgLabel '
                     'zpRetryIcon:icon attachedFileRemoveIcon:icon', ('zpUpLoadAttachmentPattern', 'zpErrorAttachmentPattern'),
                     [act('deleteAttachment'), act('zpRetry')], top=[label('zpDoneLabel', actions=[act('zpDone')])],
                     header='zpInfoIcon:icon zpMaxAttachmentInfoLabel')
UPLOAD['segments'].append(segment('bottomNavigationBar', row('zpBottomBar', listview('zpAssertActionsCollectionView', row(
    'defaultPattern', icon('zpAssetActionIcon'), label('zpAssetActionTitle'), actions=[dict(act('zpAssertAction'), nativeActions=[
        {'nativeActionKey': key, 'nativeActionType': kind} for key, kind in (('startImagePickerAction', 'imagePicker'),
        ('startCameraPickerAction', 'liveCameraPicker'), ('startDocumentPickerAction', 'documentPicker'))])])))))

ARTICLE_ROW = 'zparticleicon:icon zparticledescription zpShowMoreLabel'
TOPIC_ROW = ('zpTopicTypeIcon:icon zpUserImage:icon zpCommunityContent likeHolder zpLikeIcon:icon zpLikeCount zpFirstSeparator '
             'zpFollowIcon:icon zpFollowCount commentHolder zpCommentIcon:icon zpCommentCount zpCategory zpCategorySeparator '
             'zpStatusHolder zpStatus viewHolder zpDate')

COMMON['screens'] += [
    # The search (GlobalSearchBinder2): its field and icons in the top bar, a page for each module it searches in, the
    # pager keyed as the binder picks the shown page.
    screen('globalSearch', 'detail', top_bar(input_('zpsearcheditfield'), icon('zpclearicon', actions=[act('clearSearch')]),
                                              icon('zpSpeechIcon')),
           segment('container', column('zpContainer', dict(pager('globalSearchAllChildListScreen', 'kbArticleChildListScreen',
                   'communityGlobalSearchTopicListScreen', 'ticketChildListScreen'), key='global-TabViewPagingLayout'),
                   button('clearSearch', act('clearSearch')), h='match'), w='match', h='match')),
    list_screen('globalSearchAllChildListScreen', 'subject contactName dueDate', actions=[act('openDetail', *[nav(k) for k in (
        'kbArticleDetailScreen', 'communityTopicDetailScreen', 'ticketDetailScreen')])]),
    list_screen('asapActionSheetScreen', 'zpitemicon:icon zpitemlabel zpItemIconCount', kind='actionSheet',
                actions=[act('zpSelection')]),
    list_screen('asapLanguageScreen', 'zpItemLabel zpTickIcon:icon', ('selectedCell',), [act('onLanguageItemClick')],
                top='zpdone', kind='actionSheet'),
    list_screen('asapLookupScreen', 'zpItemLabel zpTickIcon:icon zpNestedIcon:icon', ('selectedCell',), [act('selectLookupItem')],
                top='zpdone:button', search='zpsearcheditfield:input zpclearicon:icon', kind='actionSheet'),
    screen('asapAlertDialogScreen', 'alert', segment('container', column('zpDialog', label('dialogTitle', style=TITLE),
        label('dialogMessage'), row('zpDialogButtons', button('zpCancel', act('zpCancelClick'), w='wrap'),
                                   button('zpOk', act('zpOkClick'), w='wrap'))))),
    screen('asapNonDismissibleAlertDialogScreen', 'alert', segment('container', column('zpDialog', label('dialogTitle', style=TITLE),
        label('dialogMessage'), row('zpDialogButtons', button('zpCancel', act('zpCancelClick'), w='wrap'),
                                   button('zpOk', act('zpOkClick'), w='wrap'))))),
    # The upload screen (CustomerListViewModel): its bottom bar's sources (AttachmentActionBinder) open the system's
    # pickers by their native actions; done goes back to the form, which uploads the picked files.
    UPLOAD,
    # The attachments' preview (AttachmentPreviewBinder): a page for each file, an image's or a document's, each with
    # the progress that its binder shows while the file downloads. Its download icon saves the shown file where the
    # user picks (the native action startDocumentWriter, from the screen's pass-on).
    dict(detail_screen('asapAttachmentPreviewBaseScreen', [pager('asapImagePreviewScreen', 'asapDocumentPreviewScreen'),
                                                           'attachmentPreviewControllers'],
                       top=[icon('zpdownloadicon', actions=[act('zpDownload')])], h='match'),
         passOnAction=dict(act('passOn'), nativeActions=[{'nativeActionKey': 'startDocumentWriter', 'nativeActionType': 'documentPicker'}])),
    detail_screen('asapImagePreviewScreen', ['attachmentImage:icon', PREVIEW_PROGRESS]),
    # Its view opens the downloaded file in a viewer (the native action startDocumentViewer, from the tap or, once the
    # file has downloaded, from the screen's pass-on).
    dict(detail_screen('asapDocumentPreviewScreen', ['attachmentFileTypeImage:icon', 'documentActionView',
                                                     button('documentPreviewButton', dict(act('documentPreviewClick'), nativeActions=VIEWER)),
                                                     PREVIEW_PROGRESS]), passOnAction=dict(act('passOn'), nativeActions=VIEWER)),
]

KB = {'screens': [
    # A category list passes on to its lone category's sections or articles (CategoriesListBinder.checkAndPassOn).
    *[dict(list_screen(key, 'zpCategoryIcon:icon zpCategoryTitle zpCategoryDescription zpSectionsCount zpArticleCount '
                     'zpSectionHeaderTitle zpSectionsTitle zpArticleTitle ' + ARTICLE_ROW,
                ('zpArticlePattern', 'zpArticleWithShadowPattern', 'zpSectionHeaderPattern', 'zpShowMorePattern'),
                {'defaultPattern': [act('openCategory', nav('kbSubCategoryListScreen'), nav('kbArticleListScreen'))],
                 'zpArticlePattern': [act('openArticleDetail', nav('kbArticleDetailScreen'))],
                 'zpArticleWithShadowPattern': [act('openArticleDetail', nav('kbArticleDetailScreen'))],
                 'zpShowMorePattern': [act('zpShowMoreActionClicked', nav('kbArticleListScreen'))]},
                top=[icon('zpsearch', actions=[act('zpsearch', nav('globalSearch', inside_drawer=False))])]), passOnAction=act('passOn', nav('kbSubCategoryListScreen'), nav('kbArticleListScreen')))
    for key in ('kbCategoryListScreen', 'kbSubCategoryListScreen')],
    *[list_screen(key, ARTICLE_ROW, ('lastArticlePattern', 'zpShowMorePattern'),
                [act('openArticleDetail', nav('kbArticleDetailScreen'))])
    for key in ('kbArticleListScreen', 'kbArticleChildListScreen')],
    detail_screen('kbArticleDetailScreen', [listview('zpAttachmentCollectionView', *rows('zpAttachmentTitle', actions=[
                                                act('onAttachmentClick', nav('asapAttachmentPreviewBaseScreen'))])), listview('zpRelatedArticleView', *rows('zparticleicon:icon zpDescription', ('lastArticlePattern',),
                                                     [act('openArticleDetail', nav('kbArticleDetailScreen'))]))],
                  bottom=[button('zpThumpsDown', act('zpThumpsDown', nav('kbArticleFeedbackScreen')))]),
    list_screen('kbArticleCommentListScreen', 'zpUserImage:icon zpcreatorname zpcreatedtime zpcomment'),
    list_screen('kbArticleFeedbackScreen', 'zpFeedbackTemplateImage:icon zpSadEmojiImage:icon zpTemplateTitle zpTemplateDescription '
                'zplabel zpmandatorylabel zpeditfield:input warningHolder zpwarning', ('zpTemplateHolder', 'Text', 'Textarea'),
                top='zpsend:button', kind='editList'),
]}

COMMUNITY = {'screens': [
    *[detail_screen(key, [pager('communityCategoryListScreen', 'communityTopicChildListScreen')], top='zpaddtopic:icon', h='match')
      for key in ('communityDetailScreen', 'communityCategoryListParentScreen')],
    # A user's page (UserDashboardParentBinder): its dashboard and activity pages, each opened by its screen's key (the
    # pages' pageKey); the dashboard page (UserDashboardBinder) binds no items.
    detail_screen('communityDashboardParentScreen', [pager('communityDashboardScreen', 'communityActivityScreen')], h='match'),
    detail_screen('communityDashboardScreen', []),
    *[list_screen(key, 'categoryImage:icon categoryTitle categoryDesc postsHolder posts_placeHolder posts_noOfPosts forumsHolder '
                     'forums_placeHolder forums_noOfForums repliesHolder replies_placeHolder replies_noOfReplies followersHolder '
                     'zpSectionHeaderTitle zpTopicIcon:icon zpTopicDescription zpShowMoreLabel zpSeparator zpUserImage:icon participantName',
                ('zpTopicPattern', 'zpTopicWithShadowPattern', 'zpSectionHeaderPattern', 'zpShowMorePattern', 'zpContributorPattern',
                 'zpContributorWithShadowPattern'),
                # A category row opens its sub-categories or topics, a topic its screen, a section's header or show-more row
                # its whole list (the top contributors': the participant list), a contributor the user's page.
                {'defaultPattern': [act('zpListAction', *[nav(k) for k in ('communitySubCategoryCollapseListScreen',
                                                                           'communityTopicCollapseListScreen', 'communityTagsTopicListScreen')])],
                 **{k: [act('openTopicDetail', nav('communityTopicDetailScreen'))] for k in ('zpTopicPattern', 'zpTopicWithShadowPattern')},
                 **{k: [act('zpShowMoreActionClicked', nav('communityTopicParticipantListScreen'), nav('communityTagsTopicListScreen'))]
                    for k in ('zpSectionHeaderPattern', 'zpShowMorePattern')},
                 **{k: [act('onInfoClick', nav('communityDashboardParentScreen'))] for k in ('zpContributorPattern', 'zpContributorWithShadowPattern')}})
    for key in ('communityCategoryListScreen', 'communitySubCategoryCollapseListScreen')],
    *[list_screen(key, TOPIC_ROW, ('zpStickyPostPattern',), [act('zpListAction', nav('communityTopicDetailScreen'))],
                header='zpTagHeader zpTopicTypeIcon zpTopicTypeLabel zptopicfilter:icon zpSortTypeLabel zpSortDownArrow:icon')
    for key in ('communityTopicCollapseListScreen', 'communityTopicChildListScreen', 'communityTagsTopicListScreen',
                'communityGlobalSearchTopicListScreen')],
    list_screen('communityTopicDraftListScreen', 'zpCommunityContent zpDate', actions=[act('zpListAction', nav('communityTopicEditorScreen'))]),
    list_screen('communityTopicListFilterScreen', 'zpCommunityFilterItem zpItemIcon:icon zpItemTitle zpTickIcon:icon subFilterHolder',
                ('filterCell', 'selectedCell'), [act('selectSubListItem'), act('zpExphandIconClicked')]),
    list_screen('communityTopicCommentListScreen', 'zpUserImage:icon zpUserLabelHolder zpUserLabel zpCommenterName '
                'zpCommentCreatedTime zpCommentLabelsHolder zpBestSolutionLabel zpStatusLabel moreIconHolder zpMoreIcon:icon '
                'zpCommentContent:web zpAttachmentCollectionView zpAttachmentView:list', ('zpCommentPattern', 'zpChildCommentPattern'),
                [act('onCommentMoreClick', nav('asapActionSheetScreen', present=True))],
                top=[icon('zpaddtopic', actions=[act('onAddCommentClick', nav('communityTopicCommentEditorScreen'))])]),
    list_screen('communityTopicCommentEditorScreen', 'zplabel zpeditfield:input', ('descriptionHolder',),
                header='zpListHeaderLabel', top='zpsend:button', kind='editList'),
    list_screen('communityTopicParticipantListScreen', 'zpUserImage:icon participantName',
                actions=[act('onItemClick', nav('communityDashboardParentScreen'))]),
    list_screen('communityActivityScreen', TOPIC_ROW, actions=[act('zpListAction', nav('communityTopicDetailScreen'))]),
    *[detail_screen(key, ['zpTopicTitle', 'zpTopicContent:web', listview('zpAttachmentCollectionView', *rows('zpAttachmentTitle'))],
                  top=[icon('zpedit', actions=[act('topicEdit', nav('communityTopicEditorScreen'))])],
                  bottom=[icon('zpLikeIcon'), button('zpLike', act('zpLike')), button('zpFollow', act('zpFollow')),
                          button('zpComment', act('zpComment', nav('communityTopicCommentListScreen')))])
    for key in ('communityTopicDetailScreen', 'communityTopicDetailViewScreen', 'communityTopicDetailPreviewScreen')],
    # The topic form (AddEditTopicBinder): each field's pattern is its fieldType; LookUp fields open the pick list.
    screen('communityTopicEditorScreen', 'editList',
           top_bar(row('zpdraftholder', icon('zpdraft'), label('zpdraftcount', style=SMALL), w='wrap',
                       actions=[act('onDraftClick', nav('communityTopicDraftListScreen'))]),
                   icon('zpmore', actions=[act('onMoreClick', nav('asapActionSheetScreen', present=True))]),
                   button('zpsend', act('zpsend', nav('communityTopicDetailViewScreen')), w='wrap')),
           segment('listItem',
                   column('LookUp', label('zplabel'), label('zpmandatorylabel', style=SMALL),
                          row('zpLookUpValue', label('zpeditfield'), icon('zpediticon')), WARNING,
                          actions=[act('openLookup', nav('asapLookupScreen', present=True))]),
                   column('Text', label('zplabel'), label('zpmandatorylabel', style=SMALL), input_('zpeditfield'), WARNING),
                   column('Textarea', label('zplabel'), label('zpmandatorylabel', style=SMALL), item('webView', 'zpeditfield', h=200),
                          WARNING),
                   column('ChipForTag', label('zplabel'), listview('zpeditfield',
                          row('defaultPattern', label('ccChipLabel', w='wrap'),
                              icon('ccChipClearIcon', actions=[act('clearCcChip')]), w='wrap'),
                          input_('editableCell')), WARNING),
                   row('zpNotificationCell', item('checkBox', 'zpeditfield', w='wrap'), label('zplabel'))),
           # The sent topic's screen, the preview and the attachments open by the form's pass-on.
           pass_on=act('passOn', nav('communityTopicDetailViewScreen'), nav('communityTopicDetailPreviewScreen'),
                       nav('asapAttachmentUploadScreen'))),
]}

# A ticket's properties (TicketPropertiesBinder): a field's value is a label; a multi-select's values and the CC contacts
# are chip lists (their rows' patterns).
PROPERTIES = list_screen('ticketPropertyListScreen', 'fieldHolder zplabel zpvaluefield dueDateHolder dueDate overdueValue assigneeImage:icon',
                         ('fieldHolder', 'dueDateHolder', 'assignToHolder'))
PROPERTIES['segments'][-1]['patterns'] += [column('sectionHolder', label('zpsectiontitle', style=TITLE))] + [
    column(key, label('zplabel'), listview('zpvaluefield', *rows('ccChipLabel'))) for key in ('multiPickListHolder', 'ccFieldHolder')]

# The conversation (TicketConversationBinder): an expanded thread's content and a comment are web views; a thread's
# attachments are a list (zpAttachmentCollectionView, whose rows ZDPortalAttachmentsBridge binds) in their holder
# (zpAttachmentView), shown while the thread is expanded.
CONVERSATION = list_screen('ticketConversationListScreen', 'zpUserImage:icon zpcreatorname zpchannelicon:icon zpthreaddirection:icon '
                           'zpcreatedtimeSeparator zpcreatedtime zpreplystatus zpthreadsummary zpthreadcontent:web zpcomment:web zpcommenticon:icon '
                           'zpmoreholder zpmore:icon zpattachmentseparator zpattachment:icon zpResolution threadLoader', ('threadHolder', 'commentHolder'),
                           [act('setThreadContent'), act('onCommentMoreClick', nav('asapActionSheetScreen', present=True))],
                           bottom='zpreplyicon:icon zpreplylabel zpcommenticon:icon zpcommentlabel')
for pattern in CONVERSATION['segments'][1]['patterns']:
    pattern['items'].append(column('zpAttachmentView', listview('zpAttachmentCollectionView', *rows('zpAttachmentImage:icon zpAttachmentTitle'))))


def editor_screen(key):
    """The reply and comment editors (TicketReplyBinder): the text (Textarea) and, on a reply that offers CC, the CC
    contacts (ChipForEmail): ChipListBinder's chips, then its cell where an address is typed and submitted (a suggesting
    input, as the cell's binder, ContactSearchBinder, takes its text and submit through the input's list bridge)."""
    editor = list_screen(key, 'zpeditfield:input', ('Textarea',), top=[
        field('zpsend:button'), icon('zpattachment', actions=[act('zpUploadAttachment', nav('asapAttachmentUploadScreen'))])],
                         kind='editList')
    editor['segments'][-1]['patterns'].append(column('ChipForEmail', label('zplabel'), icon('zpinfoIcon'), listview('zpeditfield',
        row('defaultPattern', label('ccChipLabel', w='wrap'), icon('ccChipClearIcon', actions=[act('clearCcChip')]), w='wrap'),
        item('textInput', 'editableCell', input={'inputType': 'plainText'},
             style={'textStyle': dict(TEXT['textStyle'], isEditable=True, enableSuggestions=True)})), WARNING))
    return editor


TICKETS = {'screens': [
    detail_screen('ticketDashboardScreen', [row('zpFilterHolder', icon('zpFilter', actions=[act('filterTicket', nav('ticketFilterScreen'))])),
                                            pager('ticketListScreen')], top='zpticketFilter:icon', h='match'),
    list_screen('ticketListScreen', 'zpsubject zpticketnumber zpdepartmentname zpticketownerseparator zpticketowner',
                actions=[act('openTicketDetail', nav('ticketDetailScreen'))],
                header='ticketSearchSortLabel zpSortDownArrow:icon'),
    list_screen('ticketChildListScreen', 'zpsubject zpticketnumber zpdepartmentname zpticketownerseparator zpticketowner',
                actions=[act('openTicketDetail', nav('ticketDetailScreen'))]),
    # The filter (TicketFilterBinder): the department and account pick lists, the ticket types' header and rows.
    list_screen('ticketFilterScreen', 'zplabel zpvaluefield zpItemLabel zpTickIcon:icon', ('Picklist', 'filterHeaderCell', 'filterCell'),
                {'Picklist': [act('openPickList', nav('asapLookupScreen', present=True))], 'filterCell': [act('onItemClick')]},
                top='zpdone:button'),
    # TicketDetailsBinder's pages: threadList (the conversation) and propertyDetail (the properties).
    *[detail_screen(key, [pager(('threadList', 'ticketConversationListScreen'), ('propertyDetail', 'ticketPropertyListScreen'))], h='match', bottom=[
        row('zpreplyParentHolder', icon('zpreplyicon'), actions=[act('zpReply', nav('ticketReplyEditorScreen'))]),
        row('zpcommentParentHolder', icon('zpcommenticon'), actions=[act('zpComment', nav('ticketCommentEditorScreen'))]),
        row('zpEditTicketParentHolder', icon('zpeditPropertiesicon'), actions=[act('zpEditProperties', nav('ticketPropertyEditorScreen'))]),
        row('zpcloseTicketParentHolder', icon('zpcloseTicketicon'), actions=[act('zpCloseTicket', nav('asapAlertDialogScreen', present=True))])])
     for key in ('ticketDetailScreen', 'ticketDetailPreviewScreen')],
    PROPERTIES,
    list_screen('ticketPropertyEditorScreen', 'zpsection zplabel zpmandatorylabel zpeditfield:input zpediticon:icon description '
                'ccLabel warningHolder zpwarning captchaInstructionLabel zpcaptcheditfield:input',
                ('editableCell', 'fieldHolder', 'Subject', 'Text', 'Phone', 'Textarea', 'Picklist', 'Multiselect', 'Date', 'DateTime'),
                [act('openPickList', nav('asapLookupScreen', present=True))],
                # the send button submits (the binder's submitTicket); the sent ticket opens by the form's pass-on
                top=['zpattachment:icon', button('zpsend', act('submitTicket'))], kind='editList',
                pass_on=act('passOn', nav('ticketDetailPreviewScreen'))),
    list_screen('ticketDepartmentScreen', 'zplogoimage:icon zptitle zpcontent arrowIcon:icon',
                actions=[act('onListItemClick', nav('ticketLayoutScreen'), nav('ticketPropertyEditorScreen'))],
                search='zpsearcheditfield:input zpclearicon:icon'),
    list_screen('ticketLayoutScreen', 'zplogoimage:icon zptitle zpcontent arrowIcon:icon',
                actions=[act('onListItemClick', nav('ticketPropertyEditorScreen'))],
                search='zpsearcheditfield:input zpclearicon:icon', pass_on=act('passOn', nav('ticketPropertyEditorScreen'))),
    list_screen('ticketNestedPickListScreen', 'zpNestedIcon:icon zpItemLabel zpTickIcon:icon', ('selectedCell',),
                [act('selectLookupItem')], header='breadCrumbsList:list'),
    CONVERSATION,
    *[editor_screen(key) for key in ('ticketReplyEditorScreen', 'ticketCommentEditorScreen')]]}


def build(out):
    apps = {'ASAP_STYLE.dat': STYLE, 'ASAP_COMMON.dat': COMMON, 'ASAP_KB.dat': KB,
            'ASAP_COMMUNITY.dat': COMMUNITY, 'ASAP_TICKETS.dat': TICKETS}
    # Every navigation goes into the common file (an app's files are merged into one).
    COMMON['navigations'] = list(NAVIGATIONS.values())
    os.makedirs(out, exist_ok=True)
    for name, app in apps.items():
        zpui.write(os.path.join(out, name), app)


if __name__ == '__main__':
    build(sys.argv[1])

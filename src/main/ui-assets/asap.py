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


def segment(kind, *patterns, actions=()):
    value = {'segmentType': kind, 'patterns': list(patterns)}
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
                       row('searchWidget', icon('cardIcon'), label('cardTitle'),
                           actions=[act('searchWidgetClick', nav('globalSearch', inside_drawer=False))]),
                       column('zpSectionHeaderPattern', label('zpSectionHeaderTitle', style=TITLE),
                              button('zpSectionHeaderViewAll', act('onTicketsViewAllClick', nav('asapDrawerNavigationScreen', inside_drawer=False)))),
                       column('customWidgetPattern', column('defaultWidgetHeader', label('zpSectionHeaderTitle', style=TITLE)),
                              item('webView', 'customWidgetContent')),
                       column('defaultWidgetPattern', listview('defaultWidgetList',
                              column('defaultWidgetHeader', label('zpSectionHeaderTitle', style=TITLE)),
                              column('defaultWidgetItem', label('zparticledescription'), actions=[act('openDefaultWidgetItem',
                                     nav('asapDrawerNavigationScreen', inside_drawer=False))]),
                              label('zpShowMoreLabel', actions=[act('zpShowMoreActionClicked', nav('asapDrawerNavigationScreen', inside_drawer=False))]))))),
    ],
}


def build(out):
    apps = {'ASAP_STYLE.dat': STYLE, 'ASAP_COMMON.dat': COMMON}
    # Every navigation goes into the common file (an app's files are merged into one).
    COMMON['navigations'] = list(NAVIGATIONS.values())
    os.makedirs(out, exist_ok=True)
    for name, app in apps.items():
        zpui.write(os.path.join(out, name), app)


if __name__ == '__main__':
    build(sys.argv[1])

# -*- coding: utf-8 -*-
# Stand-in for the maker's Python library loyaltylib-domain-python (condition parser): finds the dotted names
# a discount condition or a rate formula uses.
#
# AstParser().main(text) parses the text as Python and returns, for each dotted name it uses (in order of
# appearance, each once), a dict {0: first name, 1: second name, ...} of its name chain, e.g.
# "card.balance >= 100 and f(u'x')" gives [{0: 'card', 1: 'balance'}, {0: 'f'}].
# Calls and subscripts are looked through ("card.client.tags[0].name" gives card, client, tags, name); their
# arguments are searched as well. True, False, None and names bound inside the text (comprehension and
# lambda variables) are left out. A text that is not valid Python raises the SyntaxError of compile(),
# (msg, (filename, lineno, offset, text)), untouched.

import _ast

_CONSTANTS = ('True', 'False', 'None')


def _children(node):
    for name in getattr(node, '_fields', ()) or ():
        value = getattr(node, name, None)
        if isinstance(value, list):
            for item in value:
                if isinstance(item, _ast.AST):
                    yield item
        elif isinstance(value, _ast.AST):
            yield value


def _walk(node):
    todo = [node]
    while todo:
        current = todo.pop(0)
        yield current
        todo.extend(_children(current))


class AstParser(object):

    def main(self, condition):
        tree = self._parse(condition)
        bound = self._bound_names(tree)
        chains = []
        self._visit(tree, chains)
        # order of appearance in the text
        chains.sort(key=lambda found: found[0])
        result = []
        seen = []
        for position, chain in chains:
            if not chain or chain[0] in bound or (len(chain) == 1 and chain[0] in _CONSTANTS):
                continue
            if chain in seen:
                continue
            seen.append(chain)
            names = {}
            for index, name in enumerate(chain):
                names[index] = name
            result.append(names)
        return result

    def _parse(self, condition):
        # Letters beyond ASCII can only stand in string literals (where their value does not matter here);
        # the Jython parser fails outside Python on them elsewhere, so they are read as '?', which gives a
        # SyntaxError at the right column. No except clause here: the SyntaxError must leave as compile() raised it.
        source = u''.join([ch if ord(ch) < 128 else u'?' for ch in condition])
        return compile(source, '<condition>', 'exec', _ast.PyCF_ONLY_AST)

    def _bound_names(self, tree):
        bound = set()
        for node in _walk(tree):
            if isinstance(node, _ast.Name) and isinstance(node.ctx, (_ast.Store, _ast.Param)):
                bound.add(node.id)
            elif isinstance(node, _ast.arguments):
                for arg in node.args:
                    if isinstance(arg, _ast.Name):
                        bound.add(arg.id)
                if node.vararg:
                    bound.add(node.vararg)
                if node.kwarg:
                    bound.add(node.kwarg)
        return bound

    def _chain(self, node, rest):
        """The position and name chain ending in node (names appended to rest, root first), or None when it
        does not start at a plain name. Nodes passed through on the way (call arguments, subscripts) are
        returned for visiting."""
        skipped = []
        names = []
        while True:
            if isinstance(node, _ast.Attribute):
                names.insert(0, node.attr)
                node = node.value
            elif isinstance(node, _ast.Call):
                skipped.extend(self._call_parts(node))
                node = node.func
            elif isinstance(node, _ast.Subscript):
                skipped.append(node.slice)
                node = node.value
            elif isinstance(node, _ast.Name):
                names.insert(0, node.id)
                return (node.lineno, node.col_offset), names + rest, skipped
            else:
                skipped.append(node)
                return None, None, skipped

    def _call_parts(self, call):
        parts = list(call.args) + [k.value for k in call.keywords]
        for extra in (getattr(call, 'starargs', None), getattr(call, 'kwargs', None)):
            if extra is not None:
                parts.append(extra)
        return parts

    def _visit(self, node, chains):
        if isinstance(node, (_ast.Attribute, _ast.Call, _ast.Subscript, _ast.Name)):
            position, chain, skipped = self._chain(node, [])
            if chain is not None:
                chains.append((position, chain))
            for other in skipped:
                self._visit(other, chains)
            return
        for child in _children(node):
            self._visit(child, chains)
